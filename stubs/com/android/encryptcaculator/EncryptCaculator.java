package com.android.encryptcaculator;

/**
 * Stand-in for the vendor's licence code calculator. Its algorithm is not available, so it
 * always answers "" and every licence check that rests on it refuses.
 */
public class EncryptCaculator {

    public String caculateString(String source) {
        return "";
    }
}
