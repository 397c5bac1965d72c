/*
 * Static helpers for string emptiness, trace id generation through EagleEye, and JSON
 * serialization through one shared Gson instance.
 */
package alsc.saas.pos.android.pos;

import com.google.gson.Gson;
import com.taobao.eagleeye.EagleEye;

public final class Utils {

    public static final String TRACE_IP = "trace_ip";
    public static final String TAG_CLASS_FORMAT = "%s.%s_%d";

    private static Gson mGson = new Gson();

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String generateTraceId() {
        // Uses the ip stored by SLSTrace.setIP; it is null if setIP was never called.
        String trace_ip = System.getProperty(Utils.TRACE_IP);
        return EagleEye.generateTraceId(trace_ip);
    }

    public static String generateTraceId(String ip) {
        return EagleEye.generateTraceId(ip);
    }

    public static String objectToString(Object object) {
        return mGson.toJson(object);
    }
}
