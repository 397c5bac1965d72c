/*
 * Stores the POS token and version code in shared preferences, with an empty string when unset,
 * and builds a request signature from them. tokenEncrypt returns an empty string when no token is
 * saved. Otherwise it concatenates version code, token, timestamp and version code again, passes
 * the result to MD5.md5 and lowercases the output.
 */
package com.eldalin.print.common.http;

import android.text.TextUtils;

import com.eldalin.print.common.util.MD5;
import com.eldalin.print.common.util.SharedPreferenceUtil;

public class TokenManager {
    private static String POS_TOKEN = "key_of_token_from_pos";
    private static String POS_VERSION_CODE = "version_code_from_pos";

    public static void savePosToken(String token) {
        SharedPreferenceUtil.getSpUtil().putString(POS_TOKEN, token);
    }

    public static String getPosToken() {
        return SharedPreferenceUtil.getSpUtil().getString(POS_TOKEN, "");
    }

    public static void savePosVersionCode(String token) {
        SharedPreferenceUtil.getSpUtil().putString(POS_VERSION_CODE, token);
    }

    public static String getPosVersionCode() {
        return SharedPreferenceUtil.getSpUtil().getString(POS_VERSION_CODE, "");
    }

    public static String tokenEncrypt(long timestamp) {

        if (TextUtils.isEmpty(getPosToken())) {
            return "";
        }

        String token = getPosToken();
        String versionCode = getPosVersionCode();

        // For version code "7", token "abc" and timestamp 1000, the hashed input is "7abc10007". A
        // missing version code adds nothing at either end.
        return MD5.md5(versionCode + token + timestamp + versionCode).toLowerCase();
    }
}
