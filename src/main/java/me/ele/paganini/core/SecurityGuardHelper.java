/*
 * Keeps static device-identity state (token, body, id and info strings) and security component
 * handles, with the real work in native methods. The static block loads the native library so
 * those methods can resolve, then sets every field to an empty string or null. Readers therefore
 * see "" until something fills the values.
 */
package me.ele.paganini.core;

import android.content.Context;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;

public class SecurityGuardHelper {
    private static SecurityGuardManager securityGuardManager;
    private static ISecurityBodyComponent securityBodyComponent;
    private static IUMIDComponent umidComponent;
    private static String cachedValue;
    private static String cachedInfo;

    public static String umidToken;
    public static String securityBody;
    public static String utdid;
    public static String deviceInfo;

    public static android.content.Context appContext;

    public static native int a(String key, android.content.Context context);
    public static native String a();
    public static native String a(android.content.Context context);
    public static native String b();
    public static native String c();
    public static native int d();

    /**
     * Stores the argument in cachedValue and returns it unchanged, so one expression can both
     * cache and use the value.
     */
    static String access$2100(String value) {
        cachedValue = value;
        return value;
    }

    static {
        // A failure to load the library here aborts class initialization, so no native call below
        // can run without it.
        System.loadLibrary("library-release_alijtca_plus");
        securityGuardManager = null;
        securityBodyComponent = null;
        umidComponent = null;
        cachedValue = "";
        cachedInfo = "";
        umidToken = "";
        securityBody = "";
        utdid = "";
        deviceInfo = "";
        appContext = null;
    }
}
