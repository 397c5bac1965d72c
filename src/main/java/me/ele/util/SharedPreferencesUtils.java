package me.ele.util;

import android.content.Context;

import me.ele.foundation.Application;

/**
 * Strings kept in the foundation's preferences; without a context reads give the default and
 * writes are dropped.
 */
public final class SharedPreferencesUtils {

    private static final String NAME = "me.ele.foundation";

    private SharedPreferencesUtils() {
    }

    public static String getString(String key, String def) {
        Context context = Application.getApplicationContext();
        return context == null ? def : context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putString(String key, String value) {
        Context context = Application.getApplicationContext();
        if (context != null) {
            context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }
}
