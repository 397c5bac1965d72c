/*
 * Holds hotfix bookkeeping (a timestamp, counters, flags and an error code) backed by a
 * PropertiesStore over the file path given to the constructor. A missing file is created, wrapped
 * in a store, and then m is called. An existing file is wrapped without calling m. Most accessors
 * come as native pairs sharing a letter: a no-argument form that returns a value and a
 * one-argument form that takes one.
 */
package me.ele.paganini.hotfix.config;

import java.io.File;
import java.io.IOException;

public class HotfixConfig {

    public final static int statusNone = 0;
    public final static int statusPending = 1;
    public final static int statusDone = 2;

    /**
     * These values overlap StatusCodes numerically (1001 is also codeStart there), so a bare
     * number cannot tell the two sets apart.
     */
    public final static int codeInstalled = 1001;
    public final static int codeFailed = 1002;
    public final static int codeRollback = 1003;
    public final static int codeIoError = 1004;

    public final static int modeDisabled = 0;
    public final static int modeEnabled = 1;

    private PropertiesStore store;

    private long lastCheckTime = 0;
    private int retryCount = 0;

    /**
     * errorCode changes in the constructor only when file creation throws.
     */
    private int errorCode = codeInstalled;

    private int installCount = 0;
    private int loadCount = 0;
    private int lastStatus = 0;

    private int bootCount = 0;
    private int failCount = 0;
    private int pendingCount = 0;
    private int skipCount = 0;
    /**
     * The initial value 1 equals modeEnabled.
     */
    private int enabledFlag = 1;

    private int maxAttempts = 5;

    static {
        System.loadLibrary("library-release_alijtca_plus");
    }

    public HotfixConfig(String backingFile) {
        File backing = new File(backingFile);
        if (!backing.exists()) {
            try {
                // createNewFile's boolean result is ignored, so the store is built even if the
                // file appeared in the meantime. createNewFile throws IOException when, for
                // example, the parent directory is missing.
                backing.createNewFile();
                store = new PropertiesStore(backingFile);
                // m runs only for a newly created file, and only after store is assigned, so
                // native code can use the store.
                m();
            }
            catch (IOException e) {
                this.errorCode = codeIoError;
                // After a failed creation the store is still non-null but has a null path, so
                // later accessors need not check for a missing store.
                store = new PropertiesStore(null);
            }
        }
        else {
            store = new PropertiesStore(backingFile);
        }
    }

    private native void m();

    public native long a();

    public native void a(long lastCheckTime);

    public native int b();

    public native void b(int retryCount);

    public native int c();

    public native void c(int installCount);

    public native int d();

    public native void d(int loadCount);

    public native int e();

    public native void e(int pendingCount);

    public native int f();

    public native void f(int bootCount);

    public native int g();

    public native void g(int failCount);

    public native int h();

    public native void h(int enabledFlag);

    public native int i();

    public native void i(int skipCount);

    public native int j();

    public native void j(int lastStatus);

    public native void a(int lastStatus);

    public native int k();

    public native void k(int errorCode);

    public native int l();
}
