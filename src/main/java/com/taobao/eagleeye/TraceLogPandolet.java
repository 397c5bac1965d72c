/*
 * Exposes the trace loggers registered in TraceLogController as services under the name
 * "TraceLog". One service lists every logger name, one gives the appender details of a single
 * logger, and one maps each logger name to its output location. Each service reads the
 * controller's read-only view at call time, so its result reflects the loggers created up to that
 * moment.
 */
package com.taobao.eagleeye;

import com.taobao.pandora.pandolet.annotation.Parameter;
import com.taobao.pandora.pandolet.annotation.Service;
import com.taobao.pandora.pandolet.builder.ResponseBuilder;
import com.taobao.pandora.pandolet.domain.PandoletResponse;
import com.taobao.pandora.pandolet.domain.PandoletSupport;

import java.util.Map;
import java.util.Set;

public class TraceLogPandolet extends PandoletSupport {
	
	@Service
	public String[] getAvailableLoggers() {
		final Map<String, TraceLogger> loggers = TraceLogController.getAllTraceLoggers();
		final Set<String> locations = loggers.keySet();
		final String[] result = new String[locations.size()];
		
		// The array is sized from the key set; toArray allocates a new array if the map grew in
		// the meantime.
		return locations.toArray(result);
	}
	
	@Service
	public PandoletResponse getLoggerConfig(
						@Parameter(name="loggerName") final String loggerName) {
		// A blank name is rejected with an exception rather than a 404, while the lookup below
		// uses the untrimmed name.
		if (loggerName == null || loggerName.trim().isEmpty())
			throw new IllegalStateException("request parameter logger-name is " 
											+ "either null or empty");

		final ResponseBuilder builder = pandoletService.createResponseBuilder();
		
		final Map<String, TraceLogger> loggers = TraceLogController.getAllTraceLoggers();
		final TraceLogger logger = loggers.get(loggerName);
		
		// An unknown name yields status 404 with the message "logger not found" and no named
		// fields.
		if(logger == null) {
			return builder.status(404).status("logger not found").build();
		}
		
		return builder.status(200)
						.status("success")
						.name("loggerName").stringValue(logger.getLoggerName())
						.name("appenderClass")
							.stringValue(logger.getAppender().getClass().getName())
						.name("outputLocation")
							.stringValue(logger.getAppender().getOutputLocation())
						.build();
	}
	
	@Service
	public PandoletResponse getAllLoggerLocations() {
		final Map<String, TraceLogger> loggers = TraceLogController.getAllTraceLoggers();
		
		final ResponseBuilder builder = pandoletService.createResponseBuilder();
		
		builder.status(200).status("success");
		
		// One name/value pair is added per logger; with no loggers, the response carries only the
		// success status.
		for(Map.Entry<String, TraceLogger> entry:loggers.entrySet()) {
			builder.name(entry.getKey()).stringValue(entry.getValue().getAppender().getOutputLocation());
		}
		
		return builder.build();
	}
	
	@Override
	public String getName() {
		return "TraceLog";
	}

}
