/*
 * Mirrors each thread's current trace id into a small file on disk, with one file per thread id
 * under a directory specific to this process. beforeSet compares the context about to be installed
 * with the current one. It rewrites the file only when the trace id changes, or empties it when
 * the context is being cleared. The whole directory is removed when the listener is detached or
 * EagleEye shuts down.
 */
package com.taobao.eagleeye;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class TraceFileIntercepter extends EagleEyeContextListener {
	private static final String DEFAULT_TRACE_FILE_BASE_PATH 
												= "/var/tmp/eagleeye/trace/";
	private static final TraceFileIntercepter singleton = new TraceFileIntercepter();
	private final File traceFileDirectory = initTraceFileDirectory();
	
	private TraceFileIntercepter(){
		super();
	}
	
	public static TraceFileIntercepter getInstance() {
		return singleton;
	}
	
	@Override
	public void beforeSet(RpcContext_inner newContext) {
		RpcContext_inner currentContext = EagleEye.getRpcContext();
		// Null means the thread's context is being cleared, so the file is overwritten with no
		// trace id rather than deleted.
		if(newContext == null) {
			clearTraceFile();
		} else if(currentContext == null) {
			writeTraceFile(newContext.getTraceId());
		} else if(!newContext.getTraceId().equals(currentContext.getTraceId())) {
			writeTraceFile(newContext.getTraceId());
		}
	}
	
	@Override
	public void afterListenerRemoval() {
		deleteTraceFileDirectory();
	}
	
	@Override
	public void beforeEagleEyeShutdown() {
		deleteTraceFileDirectory();
	}
	
	private void clearTraceFile() {
		writeTraceFile("");
	}
	
	private void deleteTraceFileDirectory() {
		EagleEyeCoreUtils.deleteQuietly(traceFileDirectory);
	}
	
	private void writeTraceFile(final String traceId) {
		final String currentThreadId = String.valueOf(Thread.currentThread()
															.getId());
		final File currentThreadTraceFile = new File(traceFileDirectory, 
														currentThreadId);
		
		FileOutputStream traceFileOutStream = null;
		try {
			// Called on every write because a removal or shutdown hook may already have deleted
			// the directory.
			traceFileDirectory.mkdirs();
			// Passing false truncates the file, so it holds only the latest id.
			traceFileOutStream = new FileOutputStream(currentThreadTraceFile,
														false);
			traceFileOutStream.write(traceId.getBytes());
		} catch (Exception cause) {
			// failures are ignored silently
		} finally {
			if (traceFileOutStream != null) {
				try {
					traceFileOutStream.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	private static File initTraceFileDirectory() {
		String traceFileBasePath 
				= EagleEyeCoreUtils.getSystemProperty("EAGLEEYE.LOG.TRACEFILE.BASEPATH");
		if (EagleEyeCoreUtils.isNotEmpty(traceFileBasePath)) {
			if(!traceFileBasePath.endsWith(File.separator)) {
				traceFileBasePath += File.separator;
			}
		} else {
			traceFileBasePath = DEFAULT_TRACE_FILE_BASE_PATH;
		}
		
		// Example: a base property of "/opt/t" becomes "/opt/t/", and with pid 1234 the directory
		// is "/opt/t/1234/"; thread 42 then writes to "/opt/t/1234/42".
		final String traceFilePath = traceFileBasePath 
							+ EagleEyeCoreUtils.getCurrrentPid() 
							+ File.separator;
		return new File(traceFilePath);
	}
}
