/*
 * A Collector whose two interface methods and one private helper are all native. The helper takes
 * a CollectConfig and a String and returns nothing, so any effect it has must land in the config
 * or in native state.
 */
package me.ele.paganini.core.collect.a.b;

import android.content.Context;

import me.ele.paganini.core.c.CollectConfig;
import me.ele.paganini.core.collect.Collector;

public class IdentifierCollector
        implements Collector
{
    private native void a(CollectConfig config, String value);

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }

    @Override
    public native String a();

    @Override
    public native int a(Context context, CollectConfig config);
}
