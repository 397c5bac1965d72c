/*
 * Java-side holder for a native-backed singleton. Nearly every public method is native, so
 * behaviour lives in the loaded library. The static block loads that library and resets the shared
 * statics, and userID starts as "appuser". The private constructor stores its context in the
 * static mContext, shared by every instance, and captures the PaganiniManager singleton. The
 * EXTRAMAP_KEY constants name keys for the maps passed to initialize and start.
 */
package me.ele.paganini;

import android.content.Context;

import java.util.LinkedHashMap;

import me.ele.paganini.core.PaganiniManager;

public class Paganini {

    public static final String EXTRAMAP_KEY_PHASE = "phase";
    public static final String EXTRAMAP_KEY_GPS = "gps";
    private static final String EXTRAMAP_KEY_SKIPDP = "skipdp";
    public static final String EXTRAMAP_KEY_EUSERID = "euserid";

    private PaganiniManager paganiniManager = null;
    private boolean isInitialize = false;

    private native int _initialize(String appkey, String tcpPrivateKey);

    private native int _start(LinkedHashMap extraMap, boolean validateRisk);

    /**
     * Volatile so that writes are visible across threads without extra locking when these fields
     * are read.
     */
    private volatile static Paganini mPaganini;
    private volatile static Context mContext;
    private static String userID;

    private Paganini(Context context) {
        // Writes a static field, so constructing an instance replaces the context seen through the
        // class as a whole.
        mContext = context;
        paganiniManager = PaganiniManager.getInstance();
    }

    public native static Paganini getInstance(Context context);

    public native int initialize(String appkey, final LinkedHashMap extraMap);

    public native int start(LinkedHashMap extraMap);

    public native int startLite(LinkedHashMap extraMap);

    public native String uploadChannelByIsaac(String key, String value);

    public native static Context getContext();

    public native Context getmContext();

    public native String getGeneralWua();

    public native String getUmidToken();

    public native void setUserID(String mId);

    public native static String getUserID();

    static {
        System.loadLibrary("library-release_alijtca_plus");
        mPaganini = null;
        mContext = null;
        userID = "appuser";
    }
}
