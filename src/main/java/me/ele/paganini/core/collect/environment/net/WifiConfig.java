/*
 * Holds fields describing one saved Wi-Fi configuration. The constructor copies the SSID directly,
 * passes the configuration's toString text to the native a, and then sets loaded.
 */
package me.ele.paganini.core.collect.environment.net;

import android.net.wifi.WifiConfiguration;

class WifiConfig {

    public String ssid = null;
    public boolean hidden = false;
    public boolean loaded = false;
    public String key = null;
    public String protocol = null;
    public String password = null;

    static {
        // The native library must load before any native method here runs; otherwise calls to a
        // fail with UnsatisfiedLinkError.
        System.loadLibrary("library-release_alijtca_plus");
    }

    public WifiConfig(WifiConfiguration config) {
        // A null config returns early, so ssid stays null and loaded stays false.
        if (config != null) {
            this.ssid = config.SSID;
        } else {
            return;
        }
        a(config.toString());
        // loaded becomes true only after a returns normally for a non-null config.
        this.loaded = true;
    }

    public native void a(String content);
}
