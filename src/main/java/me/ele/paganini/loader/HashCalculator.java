/*
 * Static native a overloads return a String for a File, a URL string, an InputStream or a byte
 * array. A second byte-array method, b, also returns a String.
 */
package me.ele.paganini.loader;

import java.io.File;
import java.io.InputStream;

public class HashCalculator {

    static {
        System.loadLibrary("library-release_alijtca_plus");
    }

    public native static String a(File file);
    public native static String a(String url);
    public native static String a(InputStream stream);
    public native static String a(byte[] bytes);
    public native static String b(byte[] bytes);
}
