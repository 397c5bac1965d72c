/*
 * Identifies the device the app runs on: it sorts the hardware into a type from a system property
 * and the model name, finds a MAC address through a chain of fallbacks, and reads the version code
 * or name of an installed package. getMacAddress caches its first valid result in the shared
 * preferences wrapper, so SharedPreferenceUtil.init must have run first or getSpUtil throws
 * IllegalStateException. Reflection failures and missing packages give empty strings rather than
 * exceptions.
 */
package com.eldalin.print.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.eldalin.print.PrintApplication;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设备信息类
 */
public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    /**
     * Placeholder MAC values that isValidMac rejects. The check is an exact, case-sensitive string
     * match.
     */
    private static final List invalidMac = new ArrayList<>();


    static {
        invalidMac.add("02:00:00:00:00:00");
    }


    public final static int TYPE_OTHER = 0;
    public final static int TYPE_JALSATRA = 1;
    public final static int TYPE_CHUANTIAN = 2;


    private static String CHUANTIAN_MODEL = "CITAQ H10";


    private static String SP_DEVICE_ID = "SP_DEVICE_ID";

    public static int getDeviceType() {
        // SystemPropertiesGet returns "" both when the property is unset and when the reflective
        // lookup fails, so either case falls through to the model check.
        if (TextUtils.isEmpty(SystemPropertiesGet("persist.sys.eldalin.model.name"))) {
            if (CHUANTIAN_MODEL.equals(Build.MODEL)) {
                return TYPE_CHUANTIAN;
            } else {
                return TYPE_OTHER;
            }
        }
        return TYPE_JALSATRA;
    }

    /**
     * Reads an Android system property through reflection. Any exception is swallowed and "" is
     * returned.
     */
    private static String SystemPropertiesGet(String key) {
        String ret = "";
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", new Class[]{String.class});
            // The receiver is null because get is a static method.
            ret = (String) get.invoke(null, new Object[]{key});
        } catch (Exception e) {
        }
        return ret;
    }


    /**
     * Tries each source only while the value so far is invalid. The order is: the cached
     * preference, the wlan0 sysfs node, WifiInfo, the eth0 node, then the NetworkInterface lookup
     * for wlan0 and then eth0. The result can still be invalid: "", null, or the placeholder.
     */
    public static String getMacAddress() {
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getSpUtil();
        String macAddress = sharedPreferenceUtil.getString(SP_DEVICE_ID, "");

        //先从sp里面读, 验证是否合法
        if (isValidMac(macAddress)) {
            return macAddress;
        }

        //从设备节点读取, 验证合法性
        macAddress = DeviceNodeUtil.readDevNode("/sys/class/net/wlan0/address");
        if (!isValidMac(macAddress)) {
            // Cleared first so that a null WifiInfo leaves an empty, invalid value for the later
            // steps.
            macAddress = "";
            //wlan0 mac 地址(WifiInfo)实验
            final WifiManager wifim = (WifiManager) PrintApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifim.getConnectionInfo();
            if (null != wifiInfo) {
                macAddress = wifiInfo.getMacAddress();
            }
        }

        //验证mac地址是否合法,isValidMac
        //不合法继续获取, 从设备节点读取, 验证合法性
        if (!isValidMac(macAddress)) {
            macAddress = DeviceNodeUtil.readDevNode("sys/class/net/eth0/address");
        }


        //无法获取则通过networkinterface接口获取
        if (!isValidMac(macAddress)) {
            macAddress = getMacFromHardware(true);
        }

        if (!isValidMac(macAddress)) {
            macAddress = getMacFromHardware(false);
        }

        // Only a valid address is stored, so later calls return it from preferences without
        // touching the hardware again.
        if (isValidMac(macAddress)) {
            sharedPreferenceUtil.putString(SP_DEVICE_ID, macAddress);
        }

        return macAddress;
    }


    /**
     * A true flag looks up wlan0 and a false flag looks up eth0.
     */
    private static String getMacFromHardware(boolean flag) {
        String interfaceName = "wlan0";
        if (!flag) {
            interfaceName = "eth0";
        }
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase(interfaceName)) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    // A matching interface with no hardware address ends the search with "", not
                    // the placeholder.
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon; a negative byte
                    // formats unsigned. For example, bytes 0x0A and 0xFF give "0A:FF:", and the
                    // trailing colon is then cut and the text lowercased to "0a:ff".
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString().toLowerCase();
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
        // Reached when no interface has the name or the listing throws, and isValidMac rejects
        // this value.
        return "02:00:00:00:00:00";
    }


    private static boolean isValidMac(String macAddress) {
        if (TextUtils.isEmpty(macAddress)) {
            return false;
        }

        return !invalidMac.contains(macAddress);
    }


    public static String getVersionCode() {
        return getVersionCode(null);
    }


    /**
     * A null pkn means the app's own package. A package that is not found gives "".
     */
    public static String getVersionCode(String pkn) {
        String packageName = pkn;
        int code = 64;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            code = PackageManager.GET_SIGNING_CERTIFICATES;
        }
        PackageInfo info = null;
        try {
            if (packageName == null) {
                info = PrintApplication.getInstance().getPackageManager().getPackageInfo(PrintApplication.getInstance()
                        .getPackageName(), code);
            } else {
                info = PrintApplication.getInstance().getPackageManager().getPackageInfo(packageName, code);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        return String.valueOf(info.versionCode);
    }


    public static String getVersionName() {
        return getVersionName(null);
    }


    public static String getVersionName(String pkn) {
        String packageName = pkn;
        int code = 64;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            code = PackageManager.GET_SIGNING_CERTIFICATES;
        }
        PackageInfo info = null;
        try {
            if (packageName == null) {
                info = PrintApplication.getInstance().getPackageManager().getPackageInfo(PrintApplication.getInstance()
                        .getPackageName(), code);
            } else {
                info = PrintApplication.getInstance().getPackageManager().getPackageInfo(packageName, code);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        // A null versionName would come back as the text "null" through String.valueOf.
        return String.valueOf(info.versionName);
    }
}
