/*
 * A Collector with five public native methods that each map a Context to a String, besides the two
 * interface methods. There is no Java state, so the result of each call comes from native code.
 */
package me.ele.paganini.core.collect.d.a;

import android.content.Context;

import me.ele.paganini.core.c.CollectConfig;
import me.ele.paganini.core.collect.Collector;

public class PackageCollector
        implements Collector
{
    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }

    @Override
    public native String a();

    @Override
    public native int a(Context context, CollectConfig config);

    public native String a(Context context);

    public native String b(Context context);

    public native String c(Context context);

    public native String d(Context context);

    public native String e(Context context);
}
