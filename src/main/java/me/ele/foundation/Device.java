/*
 * Exposes the app UUID by delegating to DeviceUUID.get.
 */
package me.ele.foundation;

public final class Device {

    private Device() {
    }

    public static String getAppUUID() {
        return DeviceUUID.get();
    }
}
