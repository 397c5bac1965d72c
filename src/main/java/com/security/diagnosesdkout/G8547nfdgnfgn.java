/*
 * Holds a single instance whose constructor calls the native getApplicationContext. Dundsf and
 * R3244385ujg call getInstance().getApplicationContext() from their constructors, so building
 * either of them first initializes this class, loading the library and creating its instance.
 */
package com.security.diagnosesdkout;

import android.content.Context;

public class G8547nfdgnfgn {
    static {
        System.loadLibrary("diagnosesdkout-release_alijtca_plus");
    }
    private static G8547nfdgnfgn instance = new G8547nfdgnfgn();
    private static Context CONTEXT;
    public static native G8547nfdgnfgn getInstance();

    private G8547nfdgnfgn() {
        getApplicationContext();
    }

    public native Context getApplicationContext();
}
