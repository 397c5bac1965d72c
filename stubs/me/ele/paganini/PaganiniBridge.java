package me.ele.paganini;

import java.util.Map;

/**
 * Stand-in for the vendor's channel back-up bridge: only native code reaches it; it keeps the
 * last back-up it was given.
 */
public class PaganiniBridge {

    static Map lastBackup;

    public static void backupChannel(int type, Map map) {
        lastBackup = map;
    }
}
