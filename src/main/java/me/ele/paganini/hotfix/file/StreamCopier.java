/*
 * Provides one static native a that takes source and destination strings and returns a boolean.
 * bufferSize is fixed at 1024.
 */
package me.ele.paganini.hotfix.file;

public class StreamCopier {

    private static final int bufferSize = 1024;

    static {
        System.loadLibrary("library-release_alijtca_plus");
    }

    public native static boolean a(String from, String to);
}
