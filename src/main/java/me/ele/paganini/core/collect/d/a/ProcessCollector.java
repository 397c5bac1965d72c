/*
 * Implements both Collector methods natively. The class declares no fields, so instances carry no
 * Java-side state between calls.
 */
package me.ele.paganini.core.collect.d.a;

import android.content.Context;

import me.ele.paganini.core.c.CollectConfig;
import me.ele.paganini.core.collect.Collector;

public class ProcessCollector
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
