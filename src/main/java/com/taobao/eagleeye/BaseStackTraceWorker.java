/*
 * Samples one target thread's stack on a background daemon thread at a fixed interval for at most
 * 15 seconds. It merges the samples into a StackTraceStat tree that counts how often each call
 * path was seen. start records the target and timing and clears stopSign before launching the
 * thread that runs run; stop sets stopSign and interrupts the sleep. run dumps the stack through
 * ThreadMXBean, feeds it to processThreadInfo and schedules the next snapshot. At the end it
 * prints and stores the tree through processResult, then clears rootStat.
 */
package com.taobao.eagleeye;

import java.io.StringWriter;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * Work thread to dump stack trace continually and generate StackTraceStat.
 * </p>
 */
class BaseStackTraceWorker implements Runnable {

    private static final ThreadMXBean threadMXBean = EagleEyeCoreUtils.getThreadMXBean();

    private static final AtomicInteger workerCounter = new AtomicInteger(0);

    private static final int INITIAL_STACK_TRACE_DELAY_MILLIS = 1;

    private static final int MAX_TRACE_TIME_SPAN = 15 * 1000;

    private int intervalMillis;

    private final String uniqName;

    private long startTime;

    /**
     * Absolute time of the next dump; volatile because start sets it on the caller thread and run
     * advances it on the worker.
     */
    private volatile long nextSnapshotTime;

    private volatile long targetThreadId;

    private Thread workerThread = null;

    private StackTraceStat rootStat = null;

    /**
     * true means idle or stopping. run loops only while it is false, and start clears it before
     * the thread starts.
     */
    private volatile boolean stopSign = true;

    public BaseStackTraceWorker(String n) {
        uniqName = n;
    }

    @Override
    public void run() {
        try {

            while (!stopSign) {
                final long now = System.currentTimeMillis();

                // more than 15 seconds has passed, abort
                if ((now - startTime) >= MAX_TRACE_TIME_SPAN) {
                    break;
                }

                // The next snapshot time not reached, just sleep
                long sleepSpan = nextSnapshotTime - now;
                // Waits only when more than 1 ms remains. An interrupt from stop ends the sleep
                // early, so the loop rechecks stopSign.
                if (sleepSpan > INITIAL_STACK_TRACE_DELAY_MILLIS) {
                    try {
                        Thread.sleep(sleepSpan);
                    } catch (InterruptedException ignore) {
                        // just ignore
                    }
                    continue;
                }

                // The next snapshot time has reached, do stack dump and stat
                ThreadInfo threadInfo = threadMXBean.getThreadInfo(targetThreadId, Integer.MAX_VALUE);

                // thread should have been dead, we should also stop
                if (threadInfo == null || threadInfo.getThreadState() == Thread.State.TERMINATED) {
                    stopSign = true;
                }

                // Also catches a stop that arrived during the dump; breaking here still leads to
                // processResult.
                if (stopSign) {
                    break;
                }

                final long dumpEnd = System.currentTimeMillis();
                long dumpCost = (dumpEnd - now);
                EagleEye.selfLog(((("[DEBUG] Used " + dumpCost + "ms to dump stack trace of thread ") + threadInfo.getThreadName()) + " (tid=") + threadInfo.getThreadId() + "), depth=" + threadInfo.getStackTrace().length + ", threadState=" + threadInfo.getThreadState() + ", interval=" + intervalMillis + "ms, " + uniqName);

                processThreadInfo(threadInfo);

                // Steps forward whole intervals until past the dump's end, skipping missed slots.
                // With startTime 0, interval 100 and next 1, a dump ending at 250 moves next
                // through 101 and 201 to 301.
                do {
                    nextSnapshotTime += intervalMillis;
                } while (dumpEnd >= nextSnapshotTime); // make sure nextSnapshotTime is in the future

                // No more snapshot should be taken
                if ((nextSnapshotTime - startTime) >= MAX_TRACE_TIME_SPAN) {
                    break;
                }
            }

            processResult();

        } catch (Throwable e) { // fail-safe
            EagleEye.selfLog("[ERROR] exception in running StackTraceWorker, " + uniqName, e);
        } finally {
            rootStat = null;
        }
    }

    /**
     * process result
     */
    private void processResult() {

        // rootStat stays null when no sample was taken, as when the target died or stop came
        // before the first dump.
        if (rootStat == null) {
            EagleEye.selfLog("[INFO] Unable to dump stack since the trace stopped too soon, " + uniqName);
            return;
        }
        printStackTraceStat(rootStat);
        storeStackTraceStat(rootStat);
    }

    /**
     * Calculate the base line
     * 
     * @param rootStat stat
     * @return result
     */
    protected int calBaseLine(StackTraceStat rootStat) {
        int baseLine = 0;
        int total = rootStat.getCount();
        // Nodes with a count at or below a tenth of the samples are hidden in the printout. For
        // example, 57 samples give 5, and with under 10 samples nothing is hidden.
        if (total >= 10) {
            baseLine = total / 10;
        }
        return baseLine;
    }

    /**
     * Stat thread info.
     * 
     * @param threadInfo thread info
     */
    private void processThreadInfo(ThreadInfo threadInfo) {
        StackTraceStat root = rootStat;
        if (root == null) {
            root = new StackTraceStat("$root");
            rootStat = root;
        }

        root.increaseCount();

        // The thread's name_id node sits under $root. Frames are then added from the last array
        // element, the outermost call, down to the top frame, so samples sharing a call path share
        // tree nodes.
        StackTraceStat current = root.addOrCreateChild(threadInfo.getThreadName() + "_" + threadInfo.getThreadId());
        current.increaseCount();

        StackTraceElement[] stack = threadInfo.getStackTrace();
        for (int i = stack.length - 1; i >= 0; --i) {
            current = current.addOrCreateChild(stack[i].toString());
            current.increaseCount();
        }

        // A non-RUNNABLE sample gets an extra leaf such as [WAITING] under its top frame, which
        // separates blocked time from running time.
        if (threadInfo.getThreadState() != Thread.State.RUNNABLE) {
            current = current.addOrCreateChild("[" + String.valueOf(threadInfo.getThreadState()) + "]");
            current.increaseCount();
        }
    }

    public void start(int interval) {
        start(interval, Thread.currentThread().getId());
    }

    public void start(int interval, long _targetThreadId) {
        if (threadMXBean == null) {
            return;
        }

        // Intervals outside 1..5000 ms, such as 0 or 6000, fall back to 100 ms.
        int d = interval >= 1 && interval <= 5000 ? interval : 100; // default 100 ms
        this.intervalMillis = d;

        this.targetThreadId = _targetThreadId;
        Thread t = new Thread(this);
        this.workerThread = t;
        t.setDaemon(true);
        t.setName("EagleEye-StackTrace-Thread-" + workerCounter.incrementAndGet());

        startTime = System.currentTimeMillis();
        nextSnapshotTime = startTime + INITIAL_STACK_TRACE_DELAY_MILLIS;

        stopSign = false;
        t.start();
    }

    public void stop() {
        if (threadMXBean == null) {
            return;
        }

        // Acts only while a run is active. The interrupt wakes a sleeping worker so it can exit
        // without waiting out the interval.
        if (!stopSign) {
            stopSign = true;
            try {
                workerThread.interrupt();
            } catch (Exception ignore) {
                // just ignore
            }
        }
    }

    /**
     * For debugging. Print result in human-readable
     * 
     * @param threadInfo thread info
     */
    protected void printThreadInfo(ThreadInfo threadInfo) {

        StringWriter writer = new StringWriter(4096);
        writer.append("[DEBUG] ThreadInfo: (")
              .append(uniqName)
              .append(") ")
              .append(threadInfo.getThreadName())
              .append(", state=")
              .append(String.valueOf(threadInfo.getThreadState()))
              .append("\r\n");

        for (StackTraceElement ste : threadInfo.getStackTrace()) {
            writer.append("\tat ").append(String.valueOf(ste)).append("\r\n");
        }

        EagleEye.selfLog(writer.toString());
    }

    /**
     * For debugging. Print result in human-readable
     * 
     * @param root result
     */
    protected void printStackTraceStat(StackTraceStat root) {
        StringBuilder writer = new StringBuilder(4096);
        writer.append("[DEBUG] StackTraceStat: (").append(uniqName).append(")").append("\r\n");
        int deep = 0;

        int baseLine = calBaseLine(root);

        printStackTraceStat0(writer, root, deep, baseLine);
        EagleEye.selfLog(writer.toString());
    }

    // just for debugging
    private void printStackTraceStat0(StringBuilder writer, StackTraceStat stat, int deep, int baseLine) {
        // A pruned node also hides all of its children.
        if (stat.getCount() <= baseLine) {
            return;
        }
        for (int i = 0; i < deep; i++) {
            writer.append("  ");
        }

        writer.append(String.format("%-10d ", System.identityHashCode(stat))).append(stat.getName()).append(" -> ")
              .append(stat.getCount()).append("\r\n");

        if (stat.children() != null) {
            for (StackTraceStat child : stat.children().values()) {
                printStackTraceStat0(writer, child, deep + 1, baseLine);
            }
        }
    }

    /**
     * Store the stack trace stat for later analysis
     * 
     * @param root stat
     */
    protected void storeStackTraceStat(StackTraceStat root) {
    }
}
