package com.printer.sdk.utils;

/**
 * Stand-in for the printer SDK's byte helpers.
 */
public class Utils {

    /** @return the first len bytes as space-separated hex, "" for null or empty input */
    public static String bytesToHexString(byte[] src, int len) {
        if (src == null || len <= 0) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < Math.min(len, src.length); i++) {
            hex.append(String.format("%02X ", src[i] & 0xff));
        }
        return hex.toString().trim();
    }
}
