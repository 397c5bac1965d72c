/*
 * Wraps an Android ScanResult. The result is kept in a private field and passed to the native b
 * during construction. The public ssid, bssid, capabilities, frequency, level and distance fields
 * are declared here but not assigned by any Java code in the class.
 */
package me.ele.paganini.core.collect.environment.net;

import android.net.wifi.ScanResult;

public class WifiScanResult {

    private ScanResult scanResult;

    static {
        System.loadLibrary("library-release_alijtca_plus");
    }

    public WifiScanResult() {
        // The cast resolves the null argument to the ScanResult constructor, so b receives null.
        this((ScanResult) null);
    }

    public WifiScanResult(ScanResult scanResult) {
        // The field is stored before b runs, so native code called from the constructor can read
        // it.
        this.scanResult = scanResult;
        b(scanResult);
    }

    public String ssid;
    public String bssid;
    public String capabilities;
    public int frequency;
    public int level;
    public float distance;

    private native void b(ScanResult scanResult);

    public native void a(ScanResult scanResult);
}
