/*
 * Measures how much CPU time a thread spends between the start and end of a sampled trace or
 * server-side RPC, and records it on the context. The start hooks store the thread's CPU time and
 * thread id as attachments. The matching end hooks read them back, and only when the end runs on
 * the same thread is the difference stored as local attribute "cpu". The static ThreadMXBean is
 * shared by all users of the class and is dropped for good after its first failure.
 */
package com.taobao.eagleeye;

import java.lang.management.ThreadMXBean;

class ThreadCpuTimeIntercepter extends EagleEyeContextListener {
	private static final ThreadCpuTimeIntercepter singleton
											= new ThreadCpuTimeIntercepter();
	private static final String CPU_TIME_START_KEY = "_CPU_TIME_START";
	private static final String THREAD_ID_KEY = "_THREAD_ID"; 
	private static final String LOCAL_CPU_TIME_DIFF_KEY = "cpu";  
	private static ThreadMXBean threadMXBean = EagleEyeCoreUtils.getThreadMXBean();
	/**
	 * Passed to the context's sampling check in both begin and end, so changing it between the two
	 * calls can gate them differently.
	 */
	private int threadCpuTimeSamplingInterval = 100;
	
	private ThreadCpuTimeIntercepter() {
		super();
	}
	
	public static ThreadCpuTimeIntercepter getInstance() {
		return singleton;
	}
	
	public int getThreadCpuTimeSamplingInterval() {
		return threadCpuTimeSamplingInterval;
	}

	public void setThreadCpuTimeSamplingInterval(final int interval) {
		this.threadCpuTimeSamplingInterval = interval;
	}
	
	@Override
	public void afterStartTrace(final RpcContext_inner context) {
		beginThreadCpuTime(context);
	}
	
	@Override
	public void afterEndTrace(final RpcContext_inner context) {
		endThreadCpuTime(context);
	}
	
	@Override
	public void afterRpcServerRecv(final RpcContext_inner context) {
		beginThreadCpuTime(context);
	}
	
	@Override
	public void afterRpcServerSend(final RpcContext_inner context) {
		endThreadCpuTime(context);
	}
	
	private void beginThreadCpuTime(final RpcContext_inner context) {
		if (!context.isTraceSampled(threadCpuTimeSamplingInterval))
			return;
		
		final long startCpuTime = getCpuTime();
		// -1 means no bean is available, so nothing is attached; the end hook then finds no start
		// time and records nothing.
		if (startCpuTime != -1L) {
			context.putAttachment(CPU_TIME_START_KEY, startCpuTime);
			context.putAttachment(THREAD_ID_KEY, Thread.currentThread().getId());
		}
	}

	private void endThreadCpuTime(final RpcContext_inner context) {
		if (!context.isTraceSampled(threadCpuTimeSamplingInterval))
			return;
		
		final Long startCpuTime = (Long) context.getAttachment(CPU_TIME_START_KEY);
		if (startCpuTime != null) {
			final Long threadId = (Long) context.getAttachment(THREAD_ID_KEY);
			// only measure when the trace ends on the thread it started on
			if (threadId != null && threadId.longValue() == Thread.currentThread().getId()) {
				// Example: a start of 5,000,000 ns and a current reading of 7,500,000 ns store
				// "2500000".
				final String cpuTimeDiff = Long.toString(getCpuTime() - startCpuTime);
				context.putLocalAttribute(LOCAL_CPU_TIME_DIFF_KEY, cpuTimeDiff);
			}
		}
	}

	private long getCpuTime() {
		if (threadMXBean != null)
			try {
				return threadMXBean.getCurrentThreadCpuTime();
			} catch (Throwable cause) {
				// Clearing the shared field turns measurement off for every later call instead of
				// failing again each time.
				threadMXBean = null;
				EagleEye.selfLog("[WARN] fail to get thread cpu time, feature disabled", cause);
			}
		
		return -1L;
	}
}
