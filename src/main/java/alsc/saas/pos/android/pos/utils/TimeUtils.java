/*
 * Returns the current wall-clock time in epoch milliseconds.
 */
package alsc.saas.pos.android.pos.utils;

public class TimeUtils {
    public static long getTimeInMillis() {
        return System.currentTimeMillis();
    }
}
