/*
 * Implements the Collector contract entirely in native code: the Context-and-config method returns
 * an int and the no-argument method returns a String. The sensorCollector field starts null.
 */
package me.ele.paganini.core.collect.environment.sensor;

import android.content.Context;

import me.ele.paganini.core.collect.Collector;
import me.ele.paganini.core.c.CollectConfig;

public class EnvironmentCollector implements Collector {
    private SensorCollector sensorCollector = null;

    static {
        System.loadLibrary("library-release_alijtca_plus");
    }

    @Override
    public native int a(Context context, CollectConfig config);

    @Override
    public native String a();
}
