/*
 * Static native query entry points take a URL and a String array, optionally with a method, and
 * return a String-to-String HashMap. The instance field is volatile, and the accessor a is static
 * synchronized.
 */
package me.ele.paganini.query;

import java.util.HashMap;

public class NativeQuery {

    public static volatile NativeQuery instance;

    static {
        System.loadLibrary("library-release_alijtca_plus");
        instance = null;
    }

    public static native HashMap<String, String> a(String url, String method, String[] params);

    public static native HashMap<String, String> a(String url, String[] params);

    /**
     * Being static synchronized, this locks NativeQuery.class, so concurrent callers are
     * serialized.
     */
    public static synchronized native NativeQuery a();
}
