/*
 * Three static native operations each take a source path and a destination path and return an int.
 * A log helper writes at Android info level.
 */
package me.ele.paganini.loader;

public class FileOperations {

    static {
        System.loadLibrary("library-release_alijtca_plus");
    }

    public native static int a(String src, String dest);

    public native static int b(String src, String dest);

    public native static int c(String src, String dest);

    public static void log(String tag, String msg) {
        // A null message is logged as an empty string.
        android.util.Log.i(tag, msg == null ? "" : msg);
    }
}
