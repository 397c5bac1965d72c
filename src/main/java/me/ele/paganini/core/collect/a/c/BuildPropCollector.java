/*
 * A Collector with a private native helper that maps a Context to a String. Both interface methods
 * are native too.
 */
package me.ele.paganini.core.collect.a.c;

import android.content.Context;

import me.ele.paganini.core.c.CollectConfig;
import me.ele.paganini.core.collect.Collector;

public class BuildPropCollector
        implements Collector
{
    private native String a(Context context);

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }

    /**
     * Starts at 0 in each new instance; only this class's native methods could change it, since it
     * is private.
     */
    private int cachedValue = 0;

    @Override
    public native String a();

    @Override
    public native int a(Context context, CollectConfig config);
}
