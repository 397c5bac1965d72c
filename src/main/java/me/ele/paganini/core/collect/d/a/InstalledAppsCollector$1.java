/*
 * A BufferedLoadCallback subclass whose onError and onBody handlers are native. Its only state is
 * the String array given to the constructor, which lets those handlers reach data from the code
 * that created the callback.
 */
package me.ele.paganini.core.collect.d.a;

import java.io.IOException;

import okio.BufferedSource;

import me.ele.paganini.loader.FileLoader.BufferedLoadCallback;

final class InstalledAppsCollector$1
        extends BufferedLoadCallback
{
    // Array captured from the enclosing scope
    final String[] val$a;

    /**
     * Stores the caller's array reference rather than a copy, so writes made through val$a and
     * writes made by the caller are seen by both sides.
     */
    InstalledAppsCollector$1(String[] values)
    {
        super();
        val$a = values;
    }

    @Override
    public native void onError(IOException exception);

    @Override
    public native void onBody(BufferedSource source);

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }
}
