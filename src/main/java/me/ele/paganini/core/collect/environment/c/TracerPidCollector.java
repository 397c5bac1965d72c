/*
 * Static native checks, one mapping a Context to a long and two returning boolean, plus a nested
 * ProcStatus record built from string tokens. The static field holds the text "TracerPid".
 */
package me.ele.paganini.core.collect.environment.c;

import android.content.Context;

public class TracerPidCollector
{
    public static native long a(Context context);

    public static native boolean a();

    public static native boolean b();

    private static String tracerPidKey = "TracerPid";

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }

    public static class ProcStatus
    {
        // Only the first three tokens are kept, each parsed as hexadecimal
        public ProcStatus(String token0, String token1, String token2, String token3, String token4, String token5, String token6, String token7, String token8, String token9, String token10, String token11, String token12, String token13)
        {
            // With the radix set to 16, a token of "1a" yields pid 26. A null, empty or non-hex
            // token, or a value such as "80000000" that exceeds Integer.MAX_VALUE, throws
            // NumberFormatException before any field is set.
            pid = Integer.parseInt(token0, 16);
            // Parsed as a long, so "80000000" is accepted here and gives 2147483648.
            startTime = Long.parseLong(token1, 16);
            priority = Integer.parseInt(token2, 16);
        }

        /**
         * A static native factory that returns a ProcStatus for an array of tokens; it is
         * package-private.
         */
        static native ProcStatus a(String[] tokens);

        public long startTime;

        public int pid;

        public int priority;

        /**
         * The constructor never sets this field or involuntarySwitches, so both stay 0 unless
         * other code assigns them.
         */
        public int voluntarySwitches;

        public int involuntarySwitches;

        static
        {
            System.loadLibrary("library-release_alijtca_plus");
        }
    }
}
