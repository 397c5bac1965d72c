/*
 * Static native file helpers: boolean queries on a File or a file name, void operations on one or
 * two paths, a String-returning b on a file name, a c taking a file name and text, and g, e and f
 * on directories.
 */
package me.ele.paganini.hotfix.file;

import java.io.File;

public class FileUtil {

    static {
        System.loadLibrary("library-release_alijtca_plus");
    }

    public native static boolean a(File file);
    public native static boolean a(String fileName);

    public native static void a(String from, String to);

    public native static void b(String from, String to);

    public native static void c(String fileName);

    public native static String b(String fileName);
    public native static void c(String fileName, String text);

    public native static void d(String fileName);
    public native static void e(String directory);

    public native static boolean g(String directory);
    public native static void f(String directory);
}
