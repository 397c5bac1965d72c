/*
 * Produces a per-device UUID string, caches it in a static field and keeps it across runs.
 * getDeviceUUID reads a stored value, and only when none is found or it fails UUIDUtils.match does
 * it build a secret from device properties and hash it with UUID.nameUUIDFromBytes. Before Android
 * M the value is read from and written to SharedPreferences, Settings.System and a file on
 * external storage, so a copy in one place can restore the others; from M on only
 * SharedPreferences is used. Application's context must be set first, or the result is null.
 */
package me.ele.foundation;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.UUID;

import me.ele.common.UUIDUtils;
import me.ele.util.PermissionUtil;

class DeviceUUID {

    private DeviceUUID() {
    }

    private static final int MOD_UNIT = 10;

    private static final String SP_FOUNDATION_FILE_NAME = "me.ele.foundation";
    private static final String SP_KEY_DEVICE_ID = "me.ele.foundation.device_id";

    private static final String DEVICE_ID_SDCARD_PATH = "/.security";
    private static final String DEVICE_ID_SDCARD_NAME = ".config";

    /**
     * Cache of the id once found or generated; it is shared by every spFileName and key, so after
     * the first successful call later calls return this value whatever arguments they pass.
     */
    private static String deviceId;

    protected static String get() {
        return getDeviceUUID(SP_FOUNDATION_FILE_NAME, SP_KEY_DEVICE_ID);
    }

    /**
     * Synchronized so that concurrent first calls do not each generate and store a different id. A
     * stored value that is empty or fails UUIDUtils.match is replaced by a freshly generated one;
     * if generation fails, the cache stays empty and the next call tries again.
     */
    protected static synchronized String getDeviceUUID(String spFileName, String deviceKey) {
        if (TextUtils.isEmpty(deviceId)) {
            Context context = Application.getApplicationContext();
            if (context != null) {
                SharedPreferences preferences = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
                if (!isAfterM()) {
                    deviceId = getDeviceIdFromLocal(preferences, deviceKey);
                } else {
                    deviceId = preferences.getString(deviceKey, "");
                }
                if (TextUtils.isEmpty(deviceId) || !UUIDUtils.match(deviceId)) {
                    deviceId = generateDeviceId();
                    // generateDeviceId returns null when encoding the secret fails, and nothing is
                    // stored then.
                    if (!TextUtils.isEmpty(deviceId)) {
                        if (isAfterM()) {
                            preferences.edit().putString(deviceKey, deviceId).apply();
                        } else {
                            addDeviceIdToLocal(preferences, deviceKey, deviceId);
                        }
                    }
                }
            }
        }

        return deviceId;
    }

    /**
     * Looks in SharedPreferences, then Settings.System under the same key, then the external
     * storage file, stopping at the first non-empty value. A value found in either fallback is
     * copied back into SharedPreferences, so the next lookup stops at the first step.
     */
    private static String getDeviceIdFromLocal(SharedPreferences preferences, String key) {
        final Context context = Application.getApplicationContext();

        String id = null;
        if (context != null) {
            id = preferences.getString(key, "");

            if (TextUtils.isEmpty(id)) {
                id = Settings.System.getString(context.getContentResolver(), key);
            }

            if (TextUtils.isEmpty(id)) {
                id = getDeviceIdFromSdcard(context);
            }

            if (!TextUtils.isEmpty(id)) {
                preferences.edit().putString(key, id).apply();
            }
        }

        return id;
    }

    /**
     * Reads only the first line of .config inside /.security on external storage; a missing or
     * unreadable file, or no read permission, yields null.
     */
    private static String getDeviceIdFromSdcard(Context context) {
        BufferedReader reader = null;

        String id = null;
        if (PermissionUtil.canReadFromSdcard(context)) {
            File sdcardDir = new File(Environment.getExternalStorageDirectory(), DEVICE_ID_SDCARD_PATH);
            File configFile = new File(sdcardDir, DEVICE_ID_SDCARD_NAME);

            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(configFile)));
                id = reader.readLine();
            } catch (IOException ignore) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        return id;
    }

    private static boolean isAfterM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The same bytes always give the same UUID. Before M the secret includes a random UUID, so
     * each regeneration gives a new id. From M on it is built from ANDROID_ID and Build fields, so
     * regenerating on an unchanged device gives the same id.
     */
    private static String generateDeviceId() {

        byte[] secret = null;

        try {
            secret = isAfterM() ? getSecretAfterM() : getSecret();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return UUID.nameUUIDFromBytes(secret).toString();
    }

    /**
     * Writes to the same three places getDeviceIdFromLocal reads. The Settings.System and file
     * writes are skipped without the needed permission, and their failures are ignored.
     */
    private static void addDeviceIdToLocal(SharedPreferences preferences, String key, String id) {
        preferences.edit().putString(key, id).apply();

        final Context context = Application.getApplicationContext();

        if (context != null) {
            if (PermissionUtil.canWriteSetting(context)) {
                try {
                    Settings.System.putString(context.getContentResolver(), key, id);
                } catch (Exception ignored) {
                }
            }

            addDeviceIdToSdcard(id, context);
        }
    }

    private static void addDeviceIdToSdcard(String id, Context context) {
        if (PermissionUtil.canWriteToSdcard(context)) {
            File sdcardDir = new File(Environment.getExternalStorageDirectory(), DEVICE_ID_SDCARD_PATH);

            if (sdcardDir.exists() || sdcardDir.mkdirs()) {
                File configFile = new File(sdcardDir, DEVICE_ID_SDCARD_NAME);

                try {
                    PrintWriter printWriter = new PrintWriter(configFile);
                    printWriter.print(id);
                    printWriter.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static final String SEPARATOR = "-";

    /**
     * Joins IMEI, hardware id, ANDROID_ID and a random UUID with "-". A null part is appended as
     * the text "null", so without READ_PHONE_STATE the string starts with "null-35".
     */
    private static byte[] getSecret() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();

        // 手机的序列号
        sb.append(getDeviceId());

        sb.append(SEPARATOR);

        // 硬件序列号
        sb.append(getHardwareID());

        sb.append(SEPARATOR);

        sb.append(getAndroidId());

        sb.append(SEPARATOR);

        // UUID
        sb.append(UUID.randomUUID().toString());

        return sb.toString().getBytes("UTF-8");
    }

    /**
     * 手机的版本信息（计算UUID）
     *
     * @return byte[]
     */
    static byte[] getSecretAfterM() {
        StringBuilder sb = new StringBuilder();

        sb.append(getAndroidId());

        try {
            appendArguments(Build.class, sb);
            appendArguments(Build.VERSION.class, sb);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uses the platform default charset, unlike getSecret, which uses UTF-8. If reflection
        // throws, the text gathered so far is still returned.
        return sb.toString().getBytes();
    }

    /**
     * Appends "name:value" and a newline for every declared field, including non-public ones made
     * accessible. String values are written as they are and arrays are joined with commas; any
     * other type leaves just "name:". For static fields, reflection ignores the receiver that
     * f.get is given.
     */
    private static void appendArguments(Class<?> cls, StringBuilder sb) throws Exception {
        Field[] fields = cls.getDeclaredFields();

        for (Field f : fields) {
            f.setAccessible(true);
            sb.append(f.getName());
            sb.append(":");

            final Object o = f.get(cls);
            if (o instanceof String) {
                sb.append(o);
            } else if (o instanceof Object[]) {
                sb.append(TextUtils.join(",", (Object[]) o));
            }
            sb.append("\n");
        }
    }

    private static String getDeviceId() {
        final Context context = Application.getApplicationContext();

        if (context != null && PermissionUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId(); // IMEI
        } else {
            return null;
        }
    }

    /**
     * Builds a hardware identifier from "35" followed by the length of several
     * {@link Build} fields, each taken modulo {@link #MOD_UNIT}.
     *
     * @return {@link String}
     */
    private static String getHardwareID() {
        // Because the expression starts with a string, each + is a concatenation rather than an
        // addition, so every length mod 10 adds one digit. For example, a BOARD of length 12
        // appends "22" because it is used twice.
        String value = "35" +
                Build.BOARD.length() % MOD_UNIT + Build.BOARD.length() % MOD_UNIT +
                Build.BRAND.length() % MOD_UNIT +
                Build.CPU_ABI.length() % MOD_UNIT + Build.DEVICE.length() % MOD_UNIT +
                Build.DISPLAY.length() % MOD_UNIT + Build.HOST.length() % MOD_UNIT +
                Build.ID.length() % MOD_UNIT + Build.MANUFACTURER.length() % MOD_UNIT +
                Build.MODEL.length() % MOD_UNIT + Build.PRODUCT.length() % MOD_UNIT +
                Build.TAGS.length() % MOD_UNIT + Build.TYPE.length() % MOD_UNIT +
                Build.USER.length() % MOD_UNIT; // 14 digits after the prefix.

        return value;
    }

    private static String getAndroidId() {
        final Context context = Application.getApplicationContext();

        if (context != null) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            return null;
        }
    }
}
