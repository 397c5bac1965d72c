/*
 * Declares String a() and int a(Context, CollectConfig) for implementers.
 */
package me.ele.paganini.core.collect;

import android.content.Context;

import me.ele.paganini.core.c.CollectConfig;

public interface Collector {
    String a();

    int a(Context context, CollectConfig config);
}
