/*
 * A Collector with seven private native helpers that each take a Context. Four return int (a, d, f
 * and g) and three return String (b, c and e). The interface methods are native, and no Java
 * fields carry results between the helpers.
 */
package me.ele.paganini.core.collect.environment.c;

import android.content.Context;

import me.ele.paganini.core.c.CollectConfig;
import me.ele.paganini.core.collect.Collector;

public class SuspiciousFileCollector
        implements Collector
{
    private native int a(Context context);

    private native String b(Context context);

    private native String c(Context context);

    private native int d(Context context);

    private native String e(Context context);

    private native int f(Context context);

    private native int g(Context context);

    @Override
    public native int a(Context context, CollectConfig config);

    @Override
    public native String a();

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }
}
