/*
 * Reads this app's version name and code from the package manager and hands an apk uri to the
 * system installer.
 */
package com.eldalin.print.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppUtils {

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed lookup and a null versionName both give "", so this never returns null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    /** Hands the downloaded apk to the system installer. */
    public static void installAPK(Activity activity, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(uri), "application/vnd.android.package-archive");
        // READ_URI_PERMISSION lets the installer read a content uri owned by this app. NEW_TASK
        // starts the installer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * The package name is this app's own, so NameNotFoundException is caught and mapped to null,
     * which the callers above turn into defaults.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
