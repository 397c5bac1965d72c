/*
 * Declares a patch manager whose logic lives in native methods. The static block loads the native
 * library first, then sets the static flags, an empty last-error string and a shared map.
 */
package me.ele.paganini.hotfix;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import me.ele.paganini.hotfix.config.HotfixConfig;

public class HotfixManager {
    private static final String TAG;

    private static final String supportedAbis = "armeabi,armeabi-v7a,arm64-v8a";

    public static boolean loaded;
    private static boolean initialized;
    private static String lastError;
    private static Map<String, Object> cache;

    public static native int a(Context context, HotfixConfig config);
    public static native String a();
    public static native void a(HotfixConfig config);
    private static native int a(Context context, int patchId, String patchPath);
    private static native int b(Context context, int patchId, String patchPath);
    private static native void a(HotfixConfig config, int resultCode);
    private static native boolean a(Context context, String patchPath);
    public static native String b();

    /**
     * Returns the shared map itself rather than a copy, so changes made through the result are
     * seen by every other user.
     */
    static Map access$2100() {
        return cache;
    }

    static {
        System.loadLibrary("library-release_alijtca_plus");
        loaded = false;
        TAG = HotfixManager.class.getSimpleName();
        initialized = false;
        lastError = "";
        cache = new HashMap<>();
    }
}
