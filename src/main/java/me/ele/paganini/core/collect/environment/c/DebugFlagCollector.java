/*
 * Static native checks, one taking a Context and returning a long, plus a public static flag.
 */
package me.ele.paganini.core.collect.environment.c;

import android.content.Context;

public class DebugFlagCollector
{
    public static native long a(Context context);

    private static native boolean a();

    private static native boolean b();

    /**
     * Static and public, so one value is shared across the process and any class can change it. It
     * starts as false.
     */
    public static boolean debugEnabled = false;

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }
}
