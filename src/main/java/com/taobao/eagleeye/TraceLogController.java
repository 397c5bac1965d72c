/*
 * Keeps one TraceLogger per logger name for the whole process. A lookup checks the non-blocking
 * map first, and only a miss takes the class lock. Under the lock the map is checked again, so
 * builder.create runs at most once per name.
 */
package com.taobao.eagleeye;

import java.util.Collections;
import java.util.Map;

/**
 * 按名称管理TraceLogger，同名的logger只创建一次
 */
class TraceLogController {
	private final static Map<String, TraceLogger> traceLoggers = new NonBlockingHashMap<String, TraceLogger>();
	
	private TraceLogController(){}
	
	static TraceLogger createLoggerIfNotExists(final TraceLoggerBuilder builder) {
		final String loggerName = builder.getLoggerName();
		
		TraceLogger logger = traceLoggers.get(loggerName);
		if (logger == null) {
			synchronized (TraceLogController.class) {
				logger = traceLoggers.get(loggerName);
				if (logger == null) {
					logger = builder.create();
					traceLoggers.put(loggerName, logger);
					
					EagleEye.selfLog("[INFO] created traceLogger[" 
										+ logger.getLoggerName() 
										+ "]: " + logger.getAppender());
				}
			}
		}
		
		return logger;
	}

	/**
	 * This is a read-only view over the live map, so loggers created later show through it.
	 */
	static Map<String, TraceLogger> getAllTraceLoggers(){
		return Collections.unmodifiableMap(traceLoggers);
	}
}
