/*
 * A holder of three static native String methods. Two of them take a Context, and only the
 * one-argument Context overload is public.
 */
package me.ele.paganini.core.collect.a.b;

import android.content.Context;

public class IdentifierUtil
{
    private static native String b(Context context);

    private static native String a();

    public static native String a(Context context);

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }
}
