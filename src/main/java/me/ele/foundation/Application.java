package me.ele.foundation;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Holds the application context that Foundation.init sets; null before that.
 */
public final class Application {

    private static Context context;

    private Application() {
    }

    public static Context getApplicationContext() {
        return context;
    }

    public static void setApplicationContext(Context app) {
        context = app.getApplicationContext();
    }

    public static String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }

    /** @return the app's version name, or "" when it is unknown */
    public static String getVersionName() {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }
}
