/*
 * Runnable that holds a Paganini and two strings for a native run(). Its static block loads the
 * native library before run can be invoked.
 */
package me.ele.paganini;

class Paganini$1
        implements Runnable {
    public native void run();

    Paganini$1(Paganini paganini, String first, String second) {
        this.paganini = paganini;
        this.first = first;
        this.second = second;
    }

    final Paganini paganini;
    final String first;
    final String second;

    static {
        System.loadLibrary("library-release_alijtca_plus");
    }
}
