/*
 * Loads a resource by URL, either synchronously, returning an InputStream, or through a
 * LoadCallback; both paths are native. BufferedLoadCallback makes the stream callback a native and
 * final, leaving subclasses to implement onBody, which receives an okio BufferedSource, and
 * onError.
 */
package me.ele.paganini.loader;

import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSource;

public class FileLoader {

    static {
        System.loadLibrary("library-release_alijtca_plus");
    }

    public native static void a(String url, LoadCallback callback);
    public native static InputStream a(String url);

    public interface LoadCallback {
        void a(InputStream stream);
        void onError(IOException e);
    }

    public static abstract class BufferedLoadCallback implements LoadCallback {
        static {
            // The nested class has its own initializer because it can be loaded and used without
            // first initializing FileLoader.
            System.loadLibrary("library-release_alijtca_plus");
        }

        @Override
        public native final void a(InputStream stream);

        public abstract void onBody(BufferedSource buffered);
    }
}
