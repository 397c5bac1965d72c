/*
 * Converts dp to px using the system display density; 10 at density 2.0 is 20.
 */
package com.eldalin.print.common.util;

import android.content.res.Resources;

public class DensityUtil {

    public static float dip2px(float dip) {
        return dip * Resources.getSystem().getDisplayMetrics().density;
    }
}
