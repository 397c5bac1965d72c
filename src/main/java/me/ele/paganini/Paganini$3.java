/*
 * Runnable holding a Paganini and an ordered map for a native run(). The native library is loaded
 * when the class initializes.
 */
package me.ele.paganini;

import java.util.LinkedHashMap;

class Paganini$3
        implements Runnable {
    public native void run();

    Paganini$3(Paganini paganini, LinkedHashMap map) {
        this.paganini = paganini;
        this.map = map;
    }

    final Paganini paganini;
    final LinkedHashMap map;

    static {
        System.loadLibrary("library-release_alijtca_plus");
    }
}
