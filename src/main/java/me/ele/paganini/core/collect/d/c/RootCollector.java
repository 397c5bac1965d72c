/*
 * A Collector with static native checks that take a Context. Two public ones return boolean and
 * int, and two private ones do the same. The interface methods are native instance methods, and
 * the class holds no Java state.
 */
package me.ele.paganini.core.collect.d.c;

import android.content.Context;

import me.ele.paganini.core.c.CollectConfig;
import me.ele.paganini.core.collect.Collector;

public class RootCollector
        implements Collector
{
    public static native boolean a(Context context);

    public static native int b(Context context);

    private static native boolean c(Context context);

    private static native int d(Context context);

    @Override
    public native int a(Context context, CollectConfig config);

    @Override
    public native String a();

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }
}
