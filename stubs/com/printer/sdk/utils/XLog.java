package com.printer.sdk.utils;

import android.util.Log;

/**
 * Stand-in for the printer SDK's logger: android.util.Log from a settable level up.
 */
public class XLog {
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;

    private static int level = DEBUG;

    public static void setLEVEL(int newLevel) {
        level = newLevel;
    }

    public static void d(String tag, String msg) {
        if (level <= DEBUG) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (level <= INFO) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (level <= WARN) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (level <= ERROR) Log.e(tag, msg);
    }
}
