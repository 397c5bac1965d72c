/*
 * A Collector that declares several private fields and no Java logic. Every method, including
 * toString, is native, so the fields are only ever read or written from native code.
 */
package me.ele.paganini.core.collect.a.b;

import android.content.Context;

import me.ele.paganini.core.c.CollectConfig;
import me.ele.paganini.core.collect.Collector;

public class IdentifierInfo
        implements Collector
{
    private native void b(Context context);

    private native String a(Context context);

    public native String b();

    @Override
    public native String toString();

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }

    /**
     * Final and set to the fixed string "ifa", so it stays the same in every instance.
     */
    private final String identifierType = "ifa";
    /**
     * The three String fields start as null and the four int fields start at 0 until native code
     * assigns them, so native readers must allow for null and zero.
     */
    private String advertisingId;
    private String vendorId;
    private String token;
    private int sourceType;
    private int limitTracking;
    private int retryCount;
    private int errorCode;

    @Override
    public native String a();

    @Override
    public native int a(Context context, CollectConfig config);
}
