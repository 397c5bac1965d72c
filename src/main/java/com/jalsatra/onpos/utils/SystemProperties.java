package com.jalsatra.onpos.utils;

import java.lang.reflect.Method;

/**
 * Reads and sets the platform's system properties through the hidden android.os.SystemProperties.
 * Never returns null and never lets a failure escape: an unreadable property reads as unset.
 */
public class SystemProperties {

    private static final String CLASS_NAME = "android.os.SystemProperties";

    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String def) {
        try {
            Method get = Class.forName(CLASS_NAME).getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, def);
            return value == null ? def : value;
        } catch (Throwable e) {
            return def;
        }
    }

    public static void set(String key, String val) {
        try {
            Class.forName(CLASS_NAME).getMethod("set", String.class, String.class).invoke(null, key, val);
        } catch (Throwable ignored) {
        }
    }
}
