/*
 * A Collector made up entirely of native methods. Three private static ones return int, int and
 * String, four public static ones return long, long, long and String, and the two interface
 * overloads return String and int. No Java state is declared, so every result comes from the
 * native library that the static block loads.
 */
package me.ele.paganini.core.collect.a.a;

import android.content.Context;

import me.ele.paganini.core.c.CollectConfig;
import me.ele.paganini.core.collect.Collector;

public class CpuInfo
        implements Collector
{
    private static native int f();

    private static native int g();

    private static native String h();

    public static native long b();

    public static native long c();

    public static native long d();

    public static native String e();

    @Override
    public native String a();

    @Override
    public native int a(Context context, CollectConfig config);

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }
}
