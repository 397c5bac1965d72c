/*
 * Implements DataCollector for the list of installed apps, with collection and formatting done in
 * native methods backed by the library loaded in the static blocks. A static sequence counter is
 * shared by all instances; access$2100 advances it and access$2200 only reads it. AppInfo is the
 * per-app record whose SerializedName annotations fix the Gson keys, such as "isSystemApp" for
 * systemApp.
 */
package me.ele.paganini.core.collect.apps;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import me.ele.paganini.core.collect.DataCollector;
import me.ele.paganini.core.options.CollectOptions;

/**
 * 安装app的list收集
 */
public class InstalledAppCollector implements DataCollector {
    private static int sequence;

    private int successCount = 0;
    private int failureCount = 0;

    public static native String b();
    @Override
    public native String a();
    public native List<String> a(Context context);
    private native List<AppInfo> d(Context context);
    public native int b(Context context);
    public static native String c(Context context);
    @Override
    public native int a(Context context, CollectOptions options);

    /**
     * Post-increment returns the current value then adds one: starting from 0, the first call
     * returns 0 and leaves sequence at 1.
     */
    static int access$2100() {
        return sequence++;
    }

    static int access$2200() {
        return sequence;
    }

    public static class AppInfo {
        @SerializedName("name")
        public String name;

        @SerializedName("packageName")
        public String packageName;

        @SerializedName("version")
        public String version;

        @SerializedName("isSystemApp")
        public boolean systemApp;

        public AppInfo(String name, String packageName, String version, boolean systemApp) {
            this.name = name;
            this.packageName = packageName;
            this.version = version;
            this.systemApp = systemApp;
        }

        /**
         * Sets name and version to the literal text "null", not a null reference, so serialized
         * output still carries a string for both.
         */
        public AppInfo(String packageName, boolean systemApp) {
            this("null", packageName, "null", systemApp);
        }

        @Override
        public native String toString();

        static {
            System.loadLibrary("library-release_alijtca_plus");
        }
    }

    static {
        System.loadLibrary("library-release_alijtca_plus");
        sequence = 0;
    }
}
