/*
 * Same shape as Collector, but the int a takes CollectOptions.
 */
package me.ele.paganini.core.collect;

import android.content.Context;

import me.ele.paganini.core.options.CollectOptions;

public interface DataCollector {
    String a();

    int a(Context context, CollectOptions options);
}
