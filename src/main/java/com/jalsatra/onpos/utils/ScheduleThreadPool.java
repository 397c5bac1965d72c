/*
 * Wraps a ScheduledThreadPoolExecutor and records each scheduled Runnable with its future in a
 * bounded queue that holds 8 entries per thread. schedule first drops cancelled or finished
 * entries, then refuses new work while the queue is full. cancel stops tasks by Runnable equality,
 * or all of them when given null. shutDown cancels everything, then stops the executor, waiting up
 * to the timeout before forcing it.
 */
package com.jalsatra.onpos.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScheduleThreadPool {

    private static final String TAG = "OnPosScheduleThreadPool";
    /**
     * The lock is static, so all instances share it. Calls on separate pools block one another.
     */
    private static final Object mLock = new Object();
    private LinkedBlockingQueue<ScheduledList> mScheduledList;
    private ScheduledExecutorService mScheduledExecutorService;

    private class ScheduledList {
        public Runnable mCommand;
        public ScheduledFuture<?> mScheduledHandle;
    }

    public boolean schedule(Runnable mCommand, long initialDelay, long period) {
        synchronized (mLock) {
            boolean ret = false;
            ScheduledListClean();
            // New work is refused while the tracked-task queue is full. For example, a pool of
            // size 1 tracks at most 8 unfinished tasks, and the ninth schedule call returns false
            // without running it.
            if (scheduledListRemainSize() > 0) {
                ret = true;
                ScheduledList list = new ScheduledList();
                list.mCommand = mCommand;
                if (period > 0) {
                    // A positive period gives a fixed-rate repeating task. A period of zero or
                    // less gives a one-shot task. All times are in milliseconds.
                    list.mScheduledHandle = mScheduledExecutorService.scheduleAtFixedRate(mCommand, initialDelay, period,
                            TimeUnit.MILLISECONDS);
                } else {
                    list.mScheduledHandle = mScheduledExecutorService.schedule(mCommand, initialDelay,
                            TimeUnit.MILLISECONDS);
                }
                scheduledListAdd(list);
            }
            return ret;
        }
    }

    public boolean schedule(Runnable mCommand, long initialDelay) {
        return schedule(mCommand, initialDelay, 0);
    }

    public boolean schedule(Runnable mCommand) {
        return schedule(mCommand, 0, 0);
    }

    public void cancel(Runnable target, boolean mayInterruptIfRuning) {
        synchronized (mLock) {
            for (ScheduledList sl : mScheduledList) {
                // A null target matches every entry. Otherwise Runnable.equals decides, so each
                // tracked copy of the same Runnable is cancelled.
                if (target == null || target.equals(sl.mCommand)) {
                    sl.mScheduledHandle.cancel(mayInterruptIfRuning);
                }
            }
        }
    }

    public void shutDown(int milliSeconds) {
        // This runs outside the synchronized block but takes the lock itself. Running tasks are
        // not interrupted at this step.
        cancel(null, false);
        synchronized (mLock) {
            ScheduledListClean();
            mScheduledExecutorService.shutdown();
            try {
                // If the executor has not terminated within the timeout, shutdownNow interrupts
                // the tasks still running. An InterruptedException while waiting skips the
                // shutdownNow call.
                if (!mScheduledExecutorService.awaitTermination(milliSeconds, TimeUnit.MILLISECONDS)) {
                    mScheduledExecutorService.shutdownNow();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化
     * @param size
     * thread size
     */
    private void initial(int size) {
        // The queue capacity is size * 8. Size 2 gives 16 tracked entries, and size 0 makes the
        // LinkedBlockingQueue constructor throw IllegalArgumentException.
        mScheduledList = new LinkedBlockingQueue<ScheduledList>(size * 8);
        mScheduledExecutorService = new ScheduledThreadPoolExecutor(size);
    }

    public ScheduleThreadPool() {
        initial(1);
    }

    public ScheduleThreadPool(int size) {
        initial(size);
    }

    private int scheduledListRemainSize() {
        return (mScheduledList.remainingCapacity());
    }

    private void scheduledListAdd(ScheduledList scheduledList) {
        mScheduledList.add(scheduledList);
    }

    private void ScheduledListClean() {
        for (ScheduledList sl : mScheduledList) {
            // A fixed-rate future counts as done only once it is cancelled or its task throws, so
            // periodic tasks keep their slots until then. The queue's iterator is weakly
            // consistent, so removing while iterating does not throw.
            if (true == sl.mScheduledHandle.isCancelled() || true == sl.mScheduledHandle.isDone()) {
                mScheduledList.remove(sl);
            }
        }
    }

}
