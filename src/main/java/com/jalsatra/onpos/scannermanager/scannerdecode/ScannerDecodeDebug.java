/*
 * Writes debug log lines only when the system property persist.sys.jalsatra.scandebug is exactly
 * "true"; the property is read once at class load.
 */
package com.jalsatra.onpos.scannermanager.scannerdecode;

import android.util.Log;

import com.jalsatra.onpos.utils.SystemProperties;

public class ScannerDecodeDebug {
    private static final String SCANDECODE_DEBUG = "persist.sys.jalsatra.scandebug";
    private static boolean DEBUG_ENABLE = "true".equals(SystemProperties.get(SCANDECODE_DEBUG));

    public static void LOGD(String tag, String msg) {
        if(DEBUG_ENABLE) {
            Log.d(tag, msg);
        }
    }
}
