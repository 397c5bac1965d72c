/*
 * Holds a log tag and a static single-thread executor created when the class loads. Tasks
 * submitted to the executor run one at a time, in submission order.
 */
package me.ele.paganini.hotfix;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HotfixMonitor {

    private static final String logTag = "DP2-HotfixMonitor:";

    private static ExecutorService executor = Executors.newSingleThreadExecutor();
}
