package com.gprinter.command;

/**
 * Stand-in for the printer SDK's GpUtils.
 */
public class GpUtils {

    /** @return a copy of the command bytes, ready to send */
    public static byte[] ByteTo_byte(byte[] bytes) {
        return bytes.clone();
    }
}
