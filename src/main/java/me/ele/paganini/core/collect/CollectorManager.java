/*
 * Keeps a list of Collector objects, which the constructor creates empty, and three int counters
 * that start at zero. All three overloads of a are native, so the Java side only sets up this
 * state. The static block loads the native library when the class is first initialized.
 */
package me.ele.paganini.core.collect;

import android.content.Context;

import java.util.ArrayList;

import me.ele.paganini.core.c.CollectConfig;

public class CollectorManager
{
    public native void a(Context context, CollectConfig config);

    public native void a(Collector collector);

    public native void a();

    /**
     * Private and never assigned again after the constructor, so only this class's native methods
     * can add to it.
     */
    private ArrayList<Collector> collectors = null;

    private int startCount = 0;

    private int initCount = 0;

    private int errorCount = 0;

    static {
        System.loadLibrary("library-release_alijtca_plus");
    }

    public CollectorManager()
    {
        collectors = new ArrayList<>();
    }
}
