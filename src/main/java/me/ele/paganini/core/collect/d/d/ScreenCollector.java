/*
 * A Collector whose native methods can fill six private display fields, all starting at zero. Two
 * static helpers take a View or a Context, and the instance methods return an int and a double. No
 * Java code writes the fields, so a freshly built instance reports zeros until native code runs.
 */
package me.ele.paganini.core.collect.d.d;

import android.content.Context;
import android.view.View;

import me.ele.paganini.core.c.CollectConfig;
import me.ele.paganini.core.collect.Collector;

public class ScreenCollector
        implements Collector
{
    public static native int a(View view);

    public static native String b(Context context);

    public native void a(Context context);

    public native int b();

    public native double c();

    @Override
    public native int a(Context context, CollectConfig config);

    @Override
    public native String a();

    /**
     * The int fields start at 0, the float fields at 0.0F and the double field at 0.0D; all are
     * private and have no Java setters.
     */
    private int width = 0;

    private int height = 0;

    private int densityDpi = 0;

    private float xdpi = 0.0F;

    private float ydpi = 0.0F;

    private double refreshRate = 0.0D;

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }
}
