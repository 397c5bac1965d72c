/*
 * A Runnable whose run body is native, so whichever thread executes it enters native code.
 */
package me.ele.paganini.hotfix;

final class InstallRunnable implements Runnable {

    static {
        System.loadLibrary("library-release_alijtca_plus");
    }

    @Override
    public native void run();
}
