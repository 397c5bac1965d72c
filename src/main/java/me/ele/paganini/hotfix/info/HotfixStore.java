/*
 * Per-process holder of a Context and a HotfixConfig. Because the constructor is private,
 * instances come through the static native a(Context). The constructor builds the config from the
 * path HotfixInfo.a returns for the context, so HotfixConfig creates that file if it is missing.
 */
package me.ele.paganini.hotfix.info;

import android.content.Context;

import java.io.File;

import me.ele.paganini.hotfix.config.HotfixConfig;

public class HotfixStore {

    private static HotfixStore instance;

    private Context context;
    private HotfixConfig config;

    static {
        System.loadLibrary("library-release_alijtca_plus");
    }

    private HotfixStore(Context context) {
        this.context = context;
        // The path must be non-null, because HotfixConfig passes it to new File, which throws
        // NullPointerException for null.
        this.config = new HotfixConfig(HotfixInfo.a(this.context));
    }

    public native static HotfixStore a(Context context);

    public native boolean a(File file, String hash);

    public native int a();

    public native int b();

    public native long c();
}
