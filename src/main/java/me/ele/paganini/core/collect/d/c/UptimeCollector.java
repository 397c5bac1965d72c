/*
 * A Collector with two public native methods that map a Context to a long and a private one that
 * maps it to a String. The interface methods are native, and no fields are declared.
 */
package me.ele.paganini.core.collect.d.c;

import android.content.Context;

import me.ele.paganini.core.c.CollectConfig;
import me.ele.paganini.core.collect.Collector;

public class UptimeCollector
        implements Collector
{
    public native long a(Context context);

    public native long b(Context context);

    private native String c(Context context);

    @Override
    public native int a(Context context, CollectConfig config);

    @Override
    public native String a();

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }
}
