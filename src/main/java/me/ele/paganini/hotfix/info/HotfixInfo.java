/*
 * Static native lookups that return Strings from an int code, a Context with a code, or a Context
 * alone. HotfixStore uses the Context-only form as its config file path.
 */
package me.ele.paganini.hotfix.info;

import android.content.Context;

public class HotfixInfo {

    static {
        System.loadLibrary("library-release_alijtca_plus");
    }

    public native static String a(int code);

    public native static String a(Context context, int code);

    public native static String a(Context context);
}
