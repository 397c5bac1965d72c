/*
 * Static shortcut that returns the trace id made by Utils.generateTraceId.
 */
package alsc.saas.pos.android.pos;

public class TraceIdUtil {
    public static String generateTraceId() {
        return Utils.generateTraceId();
    }
}
