package me.ele.paganini.core;

/**
 * Stand-in for the vendor's native-backed manager: only native code reaches it.
 */
public class PaganiniManager {

    private static final PaganiniManager INSTANCE = new PaganiniManager();

    public static PaganiniManager getInstance() {
        return INSTANCE;
    }
}
