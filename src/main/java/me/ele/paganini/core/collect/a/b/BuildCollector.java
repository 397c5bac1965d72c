/*
 * Implements both Collector methods in native code. Because the library loads in a static
 * initializer, a missing library throws UnsatisfiedLinkError at first class use, and later uses
 * then fail with NoClassDefFoundError.
 */
package me.ele.paganini.core.collect.a.b;

import android.content.Context;

import me.ele.paganini.core.c.CollectConfig;
import me.ele.paganini.core.collect.Collector;

public class BuildCollector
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
}
