/*
 * All members are static: native methods returning long, String, boolean or Bitmap, some taking a
 * Context, ApplicationInfo, PackageInfo or Drawable. Three static fields hold a counter, a Context
 * reference and a default string. Because there is no instance state, every caller shares these
 * three fields.
 */
package me.ele.paganini.core.collect.environment.c;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class SystemPropsCollector
{
    public static native long a(Context context);

    private static native Bitmap a(Drawable drawable);

    public static native String a();

    private static native String a(ApplicationInfo applicationInfo);

    private static native boolean a(PackageInfo packageInfo);

    private static native Bitmap b(ApplicationInfo applicationInfo);

    public static native boolean b();

    public static native boolean b(Context context);

    public static native boolean c();

    public static native boolean d();

    /**
     * Starts at 0 and is private, so only this class's native methods can change it.
     */
    private static int propCount = 0;

    /**
     * Null until something assigns it, and nothing in the Java code does, so a native reader must
     * check for null.
     */
    private static Context appContext = null;

    /**
     * Not final, so "default" is only the starting value.
     */
    private static String defaultValue = "default";

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }
}
