/*
 * Wraps a Context passed to its constructor and exposes native methods returning an int and four
 * booleans. Private native helpers take ApplicationInfo, PackageInfo or Drawable and return
 * String, boolean or Bitmap. Five final int constants numbered 0 through 4 sit beside a mutable
 * currentMode, and no Java code changes currentMode.
 */
package me.ele.paganini.core.collect.environment.c;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class InstalledPackageCollector
{
    public native int a();

    public native boolean b();

    public native boolean c();

    public native boolean d();

    public native boolean e();

    private native String a(ApplicationInfo applicationInfo);

    private native boolean a(PackageInfo packageInfo);

    private native Bitmap b(ApplicationInfo applicationInfo);

    private native Bitmap a(Drawable drawable);

    private Context context = null;

    /**
     * Instance fields with constant initializers, so every object holds its own copy of the values
     * 0 to 4. No two of them share a value.
     */
    private final int flagNone = 0;

    private final int flagSystem = 1;

    private final int flagUser = 2;

    private final int flagUpdated = 3;

    private final int flagEnabled = 4;

    /**
     * Starts at 0, the same value as flagNone.
     */
    private int currentMode = 0;

    /**
     * Keeps the reference as given; it is not checked, so a null Context is stored as null.
     */
    public InstalledPackageCollector(Context context)
    {
        this.context = context;
    }

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }
}
