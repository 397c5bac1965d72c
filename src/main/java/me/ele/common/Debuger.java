/*
 * Static wrapper sending debug-level messages, optionally with a throwable, to Log.d.
 */
package me.ele.common;

import android.util.Log;

public final class Debuger {

    private Debuger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }
}
