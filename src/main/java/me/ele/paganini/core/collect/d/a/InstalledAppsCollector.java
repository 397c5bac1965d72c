/*
 * A Collector with native methods that list apps for a Context, returning a List of AppInfo, a
 * List of String and an int count, plus two static String methods. AppInfo is a plain record whose
 * SerializedName annotations fix the JSON keys that Gson uses for it. The counters appCount and
 * systemAppCount start at zero, and the static sequence counter is shared by all instances.
 */
package me.ele.paganini.core.collect.d.a;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import me.ele.paganini.core.c.CollectConfig;
import me.ele.paganini.core.collect.Collector;

public class InstalledAppsCollector
        implements Collector
{
    public static native String c(Context context);

    private native List<AppInfo> d(Context context);

    public native List<String> a(Context context);

    public native int b(Context context);

    public static native String b();

    @Override
    public native int a(Context context, CollectConfig config);

    @Override
    public native String a();

    private int appCount = 0;

    private int systemAppCount = 0;

    static {
        System.loadLibrary("library-release_alijtca_plus");

        // Static initializers run in source order, so this assignment runs before the field
        // initializer of sequence further down. That initializer sets it to 0 again, and the value
        // after class setup is 0.
        sequence = 0;
    }

    /**
     * A Gson-serializable description of one app. With the four-argument constructor it serializes
     * as name, packageName, version and isSystemApp.
     */
    public static class AppInfo
    {
        public AppInfo(String appName, String packageName, String versionName, boolean systemApp)
        {
            this.appName = appName;
            this.packageName = packageName;
            this.versionName = versionName;
            this.systemApp = systemApp;
        }

        /**
         * Fills appName and versionName with the four-character string "null", not a null
         * reference. Gson then writes "name":"null" instead of leaving the key out, which it does
         * by default for null fields.
         */
        public AppInfo(String packageName, boolean systemApp)
        {
            this("null", packageName, "null", systemApp);
        }

        @Override
        public native String toString();

        @SerializedName("name")
        public String appName;
        @SerializedName("packageName")

        public String packageName;
        @SerializedName("version")
        public String versionName;
        @SerializedName("isSystemApp")

        public boolean systemApp;

        /**
         * Nested classes initialize on their own, so this class loads the library again for its
         * native toString. Loading an already loaded library in the same class loader has no
         * further effect.
         */
        static
        {
            System.loadLibrary("library-release_alijtca_plus");
        }
    }

    private static int sequence = 0;
}
