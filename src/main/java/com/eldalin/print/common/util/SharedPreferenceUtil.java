/*
 * A process-wide singleton over one private preferences file named "print". init must run before
 * getSpUtil, which throws otherwise, and calling init again replaces the instance.
 */
package com.eldalin.print.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {

    private static SharedPreferenceUtil instance;

    private Context mContext;

    private static final String SP_FILE_NAME = "print";

    public static void init(Context context) {
        instance = new SharedPreferenceUtil(context);
    }

    public static SharedPreferenceUtil getSpUtil() {
        if (instance == null) {
            throw new IllegalStateException("context not initialized");
        }
        return instance;
    }

    public SharedPreferenceUtil(Context context) {
        this.mContext = context;
    }

    public boolean putString(String name, String value) {
        SharedPreferences preferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether the write succeeded.
        return preferences.edit().putString(name, value).commit();
    }

    /**
     * The second argument is the default returned when the key is absent.
     */
    public String getString(String name, String value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(name, value);
    }
}
