/*
 * Runs tasks on a shared background pool or on the main thread.
 */
package com.eldalin.print.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadHelper {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 1;

    /**
     * The queue is unbounded, so tasks beyond CORE_POOL_SIZE wait in the queue instead of starting
     * extra threads. With 4 CPUs, for example, up to 5 threads run.
     */
    private static ExecutorService sThreadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
            new DefaultThreadFactory("ThreadUtils"));

    private static Handler sHandler;

    public static void runOnWorkThread(Runnable task) {
        if (task != null) {
            sThreadPoolExecutor.execute(task);
        }
    }

    /**
     * Synchronized so that concurrent callers off the main thread create only one Handler.
     */
    private static synchronized void initHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static void runOnUiThread(Runnable task) {
        if (task != null) {
            // On the main thread the task runs at once and synchronously; from any other thread it
            // is posted to the main looper.
            if (!isMainLooper()) {
                initHandler();
                sHandler.post(task);
            } else {
                task.run();
            }
        }
    }

    public static boolean isMainLooper() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static class DefaultThreadFactory implements ThreadFactory {

        private final AtomicInteger mCount = new AtomicInteger(1);
        private String poolThreadName;

        public DefaultThreadFactory(String name) {
            this.poolThreadName = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered from 1: "ThreadUtils #1", "ThreadUtils #2", and so on.
            return new Thread(r, poolThreadName + " #" + mCount.getAndIncrement());
        }
    }
}
