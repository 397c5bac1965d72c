/*
 * Provides decimal helpers for error-code packing: sizeOf counts digits (456 gives 3, and zero or
 * a negative gives 1), and mas10(p) returns 10^p as a long, or 1 when p <= 0.
 */
package com.ralrolia.saas.serrorcode;

public class Utils {
    public static int sizeOf(int n) {
        int s = 0;
        while (n > 0) {
            n = n / 10;
            s++;
        }
        return s == 0 ? 1 : s;
    }

    public static long mas10(int p) {
        long r = 1;
        while (p > 0) {
            r *= 10;
            p--;
        }
        return r;
    }
}
