/*
 * Wraps an EasyProperties instance for one file path. The constructor stores the path and then
 * calls the native a(). The public a methods take a name, with or without a value. A null path is
 * stored as is.
 */
package me.ele.paganini.hotfix.config;

public class PropertiesStore {

    private EasyProperties properties = null;
    private String path = null;

    private boolean loaded = false;

    static {
        System.loadLibrary("library-release_alijtca_plus");
    }

    public PropertiesStore(String path) {
        this.path = path;
        a();
    }

    private native void a();

    public native void a(String name, String value);

    public native String a(String name);
}
