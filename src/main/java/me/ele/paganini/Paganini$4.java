/*
 * Runnable holding only a Paganini for a native run(), with the library loaded at class
 * initialization.
 */
package me.ele.paganini;

class Paganini$4
        implements Runnable {
    public native void run();

    Paganini$4(Paganini paganini) {
        this.paganini = paganini;
    }

    final Paganini paganini;

    static {
        System.loadLibrary("library-release_alijtca_plus");
    }
}
