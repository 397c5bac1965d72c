/*
 * Extends java.util.Properties with a filePath field and two native a methods, one of which takes
 * a path. The inherited key-value methods stay available.
 */
package me.ele.paganini.hotfix.config;

import java.util.Properties;

public class EasyProperties extends Properties {

    private String filePath;

    static {
        System.loadLibrary("library-release_alijtca_plus");
    }

    public native void a();

    public native void a(String filePath);
}
