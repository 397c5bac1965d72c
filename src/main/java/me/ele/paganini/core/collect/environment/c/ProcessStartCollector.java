/*
 * Exposes one static native method that maps a Context to a long and has no other state.
 */
package me.ele.paganini.core.collect.environment.c;

import android.content.Context;

public class ProcessStartCollector
{
    public static native long a(Context context);

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }
}
