/*
 * Implements both Collector methods natively. No fields are declared, so the outcome of each call
 * depends only on native code and the arguments.
 */
package me.ele.paganini.core.collect.environment.c;

import android.content.Context;

import me.ele.paganini.core.c.CollectConfig;
import me.ele.paganini.core.collect.Collector;

public class ProxyCollector
        implements Collector
{
    @Override
    public native int a(Context context, CollectConfig config);

    @Override
    public native String a();

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }
}
