/*
 * A Collector with two private native overloads named a that build Map<String, Object> results.
 * One takes a Context and the other a List of CellInfo, and Java picks between them by argument
 * type at compile time. A static b() and a private b(Context) also return such maps.
 */
package me.ele.paganini.core.collect.environment.a;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.Map;

import me.ele.paganini.core.c.CollectConfig;
import me.ele.paganini.core.collect.Collector;

public class TelephonyCollector
        implements Collector
{
    private native Map<String, Object> a(Context context);

    private native Map<String, Object> a(List<CellInfo> cellInfos);

    public static native Map<String, Object> b();

    private native Map<String, Object> b(Context context);

    /**
     * Package-private and null in each new instance, so classes in the same package can read or
     * replace it.
     */
    TelephonyManager telephonyManager = null;

    @Override
    public native int a(Context context, CollectConfig config);

    @Override
    public native String a();

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }
}
