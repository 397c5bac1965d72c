/*
 * Converts dotted IPv4 text to a number and back, and checks the text form with a regular
 * expression.
 */
package com.eldalin.print.common.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络相关帮助类
 */
public class NetworkUtils {
    /**
     * 将IP地址转换成Long
     * ipString：输入的ip地址
     * @return 返回的Long值
     */
    public static long ipAddressToLong(String ipString) {
        if (isIPAddress(ipString)) {
            long[] uints = new long[4];
            String[] split = ipString.split("\\.");
            for (int i = 0; i < split.length; ++i) {
                uints[i] = Long.parseLong(split[i]);
            }
            long ipnum = (uints[0] << 24) + (uints[1] << 16) + (uints[2] << 8) + uints[3];
            return ipnum;
        }
        return 0;
    }

    /**
     * 将Long 转换成IP地址
     * intIp：输入的Long值
     * @return 返回的ip地址
     */
    public static String longToIP(long intIp) {
        long[] b = new long[4];
        // The first octet is not masked, so the output is a valid address only for inputs from 0
        // to 4294967295.
        b[0] = intIp >>> 24;
        b[1] = (intIp & 0x00ffffffL) >>> 16;
        b[2] = (intIp & 0x0000ffffL) >>> 8;
        b[3] = intIp & 0x000000ffL;

        StringBuffer sb = new StringBuffer("");
        sb.append(String.valueOf((b[0])));
        sb.append('.');
        sb.append(String.valueOf((b[1])));
        sb.append('.');
        sb.append(String.valueOf((b[2])));
        sb.append('.');
        sb.append(String.valueOf((b[3])));
        return sb.toString();
    }


    /**
     * 判断是否是 ip地址
     *
     * @param ipAddr
     * @return false / true
     */
    public static boolean isIPAddress(String ipAddr) {
        if (TextUtils.isEmpty(ipAddr)) return false;
        String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        Pattern pat = Pattern.compile(rexp);
        Matcher mat = pat.matcher(ipAddr);
        return mat.matches();
    }

}
