/*
 * Declares only static native entry points. The class has no static initializer, so the native
 * library must already be loaded by another class before any call; otherwise the JVM throws
 * UnsatisfiedLinkError.
 */
package me.ele.paganini;

import android.content.Context;

public class PaganiniNative {

    public static native String oO00Ooo0OO(String first, String second);

    public static native String oO00O000oO0();

    public static native String oO00O000oO00();

    public static native String oO00Ooo0oOo();

    public static native String oO00OoooOO(String first, String second);

    public static native int oO00Ooo0oO0();

    public static native int oOoo0Ooo00(String value);

    public static native int oO00Ooo0oOo0();

    public static native int oO00OoooO0(String first, String second, String third);

    public static native int oOoo0Ooo0o(Context context, String first, String second, String third, String fourth, String fifth);

    public static native boolean oOoOoO0o0o(int value);

    public static native int oO00ooOoo(String text, int firstValue, int secondValue);

}
