/*
 * Static native checks that return int, long or boolean, some taking a Context, plus private void
 * and boolean helpers. Three static counters start at zero and are shared by every caller in the
 * process.
 */
package me.ele.paganini.core.collect.environment.c;

import android.content.Context;

public class RootCheckCollector
{
    public static native int a();

    public static native long a(Context context);

    public static native int b();

    public static native boolean b(Context context);

    public static native boolean c();

    private static native void d();

    private static native void e();

    private static native boolean f();

    private static native boolean g();

    /**
     * Private static counters, so only this class's native methods can change them. Each starts at
     * 0.
     */
    private static int checkedCount = 0;

    private static int rootCount = 0;

    private static int flagCount = 0;

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }
}
