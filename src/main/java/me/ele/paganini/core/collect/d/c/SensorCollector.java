/*
 * A Collector with static native methods: one takes a Context and returns an int, and the others
 * return an int and two floats. The interface methods are native, and no Java fields hold the
 * values between calls.
 */
package me.ele.paganini.core.collect.d.c;

import android.content.Context;

import me.ele.paganini.core.c.CollectConfig;
import me.ele.paganini.core.collect.Collector;

public class SensorCollector
        implements Collector
{
    public static native int a(Context context);

    public static native int b();

    public static native float c();

    public static native float d();

    @Override
    public native String a();

    @Override
    public native int a(Context context, CollectConfig config);

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }
}
