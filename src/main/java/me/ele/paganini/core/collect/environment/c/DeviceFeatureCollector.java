/*
 * A Collector with native helpers: a private one returning String, a private test that takes a
 * String and returns boolean, and a public one returning a Set of String.
 */
package me.ele.paganini.core.collect.environment.c;

import android.content.Context;

import java.util.Set;

import me.ele.paganini.core.c.CollectConfig;
import me.ele.paganini.core.collect.Collector;

public class DeviceFeatureCollector
        implements Collector
{
    private native String c();

    private native boolean a(String feature);

    @Override
    public native int a(Context context, CollectConfig config);

    @Override
    public native String a();

    public native Set<String> b();

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }
}
