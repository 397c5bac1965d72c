/*
 * Once a minute, reads the JVM class-loading MXBean and writes one eagleeye-jvm stat line under
 * the current pid. The line holds the classes loaded and unloaded since the previous run next to
 * the running totals. The two fields keep the totals from the last run so that each run can take a
 * difference.
 */
package com.taobao.eagleeye;

import java.lang.management.ClassLoadingMXBean;
import java.lang.management.ManagementFactory;
import java.util.concurrent.TimeUnit;

/**
 * 类加载信息输出增强
 */
class ScheduleClassLoadingInfoExposer implements ScheduleTask {
	private final static StatLogger statLogger = EagleEye.statLoggerBuilder("eagleeye-jvm").maxFileSizeMB(
			100L).maxBackupIndex(1).buildSingleton();
	
	/**
	 * Start at zero, so the first run reports the full totals as its deltas.
	 */
	private long lastTotalLoadedClassCount = 0;
	private long lastTotalUnloadedClassCount = 0;
	
	@Override
	public void run() throws Exception {
		try {
			final ClassLoadingMXBean cl = ManagementFactory.getClassLoadingMXBean();
			final long totalLoadedClassCount = cl.getTotalLoadedClassCount();
			// Example: total loaded 5000 after 4800 last run gives 200.
			final long loadedClass = totalLoadedClassCount - lastTotalLoadedClassCount;
			lastTotalLoadedClassCount = totalLoadedClassCount;
			
			final long unloadedClassCount = cl.getUnloadedClassCount();
			final long inc = unloadedClassCount - lastTotalUnloadedClassCount;
			lastTotalUnloadedClassCount = unloadedClassCount;
			
		    // Order: loaded delta, total loaded, currently loaded, unloaded delta, total unloaded.
		    statLogger.stat(EagleEyeCoreUtils.getCurrrentPidString(), "classloading", "all").arraySet(
		    		loadedClass,
		            totalLoadedClassCount,
		            cl.getLoadedClassCount(),
		            inc,
		            unloadedClassCount
		            );
		} catch (Throwable e) {
		}
	}

	@Override
	public long getIntervalMillis() {
		return TimeUnit.MINUTES.toMillis(1L);
	}
}
