/*
 * A Collector with static state shared by every instance: a LocationManager reference and a public
 * lastLocation. The static native b returns a Location, and the instance methods are native.
 */
package me.ele.paganini.core.collect.environment.a;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import me.ele.paganini.core.c.CollectConfig;
import me.ele.paganini.core.collect.Collector;

public class LocationCollector
        implements Collector
{
    public static native Location b();

    private native int a(Context context);

    @Override
    public native int a(Context context, CollectConfig config);

    @Override
    public native String a();

    /**
     * Static with no initializer, so it is null until native code sets it.
     */
    private static LocationManager locationManager;

    /**
     * Public, static and initially null, so any caller reading it directly must handle null. Any
     * writer, not just this class, can replace it.
     */
    public static Location lastLocation = null;

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }
}
