/*
 * Shows a message as a short toast; call it on a thread with a Looper, normally the main thread.
 */
package com.eldalin.print.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
