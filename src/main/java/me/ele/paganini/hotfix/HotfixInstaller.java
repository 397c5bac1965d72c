/*
 * Exposes static hotfix installation entry points whose bodies are native. One takes a Context and
 * a HotfixConfig and returns an int; others take a HotfixConfig alone or return Strings. The state
 * installed, inProgress, lastError and resultCache lives at class level, so every caller in the
 * process shares the same values.
 */
package me.ele.paganini.hotfix;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import me.ele.paganini.hotfix.config.HotfixConfig;

public class HotfixInstaller {

    public static boolean installed = false;
    private static final String logTag = HotfixInstaller.class.getSimpleName();
    private static boolean inProgress = false;
    /**
     * The three ABI names are stored as one comma-separated string.
     */
    private static final String supportedAbis = "armeabi,armeabi-v7a,arm64-v8a";

    private static String lastError = "";
    /**
     * A single static map shared by all callers; it starts empty.
     */
    private static Map<String, Object> resultCache = new HashMap<String, Object>();

    static {
        System.loadLibrary("library-release_alijtca_plus");
    }

    private native static int a(Context context, int status, String state);

    public native static String a();

    public native static void a(HotfixConfig config);

    private native static void a(HotfixConfig config, int status);

    private native static boolean a(Context context, String hash);

    private native static int b(Context context, int status, String state);

    public native static int a(Context context, HotfixConfig config);

    public native static String b();
}
