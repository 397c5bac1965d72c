/*
 * A Collector with a native a(Intent) overload returning int, alongside the interface methods. The
 * call site's argument type alone decides which a is invoked.
 */
package me.ele.paganini.core.collect.environment.b;

import android.content.Context;
import android.content.Intent;

import me.ele.paganini.core.c.CollectConfig;
import me.ele.paganini.core.collect.Collector;

public class IntentCollector
        implements Collector
{
    @Override
    public native int a(Context context, CollectConfig config);

    public native int a(Intent intent);

    @Override
    public native String a();

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }
}
