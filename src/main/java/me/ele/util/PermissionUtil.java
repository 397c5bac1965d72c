package me.ele.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.Objects;

/**
 * Permission
 */

public class PermissionUtil {

    final static String TAG = PermissionUtil.class.getName();

    private PermissionUtil() {
        // Thrown so that even reflective construction fails.
        throw new AssertionError("no instance");
    }

    @SuppressWarnings("ConstantConditions")
    static void notNull(Object object, String message) {
        Objects.requireNonNull(object, message);
    }


    /**
     * on android 6.0 or above
     *
     * @return true if running on android 6.0 or above
     */
    public static boolean isAboveAndroid60() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * check has set system setting permission
     *
     * @param context context
     * @return true if has
     */
    public static boolean canWriteSetting(Context context) {
        notNull(context, "context is null");
        boolean canWrite = true;
        // Before 6.0 no runtime grant exists for this, so true is kept.
        if (isAboveAndroid60()) {
            canWrite = Settings.System.canWrite(context);
        }

        Log.e(TAG, "canWrite = " + canWrite);

        return canWrite;
    }

    /**
     * is has write external storage permission
     *
     * @param context Context
     * @return true if has permission
     */
    public static boolean canWriteToSdcard(Context context) {
        boolean permission = checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both the grant and a mounted card are required. A read-only mount does not match, so it
        // counts as not writable.
        boolean sdcard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

        return permission && sdcard;
    }

    /**
     * is has read external storage permission
     * <p>
     * WRITE_EXTERNAL_STORAGE can read
     * but READ_EXTERNAL_STORAGE can't write
     * <p>
     * [SDK_INT<=16] WRITE_EXTERNAL_STORAGE is checked
     * [SDK_INT >=17] READ_EXTERNAL_STORAGE is checked
     *
     * @param context Context
     * @return true if has permission
     */
    public static boolean canReadFromSdcard(Context context) {

        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // From API 17 on, READ_EXTERNAL_STORAGE is checked. Below that, the write permission is
        // checked, which also allows reading.
        if (Build.VERSION.SDK_INT > 16) {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }

        boolean permissions = checkPermission(context, permission);
        boolean sdcard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

        return permissions && sdcard;
    }

    /**
     * check permissions
     *
     * @param context     context
     * @param permissions permissions
     * @return true if has permissions
     */
    public static boolean checkPermission(Context context, String... permissions) {
        boolean result = true;
        // Below Android 6.0 permissions are granted at install, so the result stays true without
        // any check, even for a null context.
        if (isAboveAndroid60()) {
            notNull(context, "context is null");
            for (String permission : permissions) {
                // Null or empty entries are skipped, so an empty list or no arguments at all gives
                // true.
                if (TextUtils.isEmpty(permission)) {
                    continue;
                }

                // The loop does not stop early, so every denied permission is logged before false
                // is returned.
                if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    Log.e(TAG, "permission " + permission + " denied");
                }
            }
        }

        return result;
    }
}
