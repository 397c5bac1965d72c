/*
 * Finds a usable IPv4 address of the device by walking its network interfaces.
 */
package com.eldalin.lib;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetWorkUtil {

    /**
     * @return the device's first non-loopback IPv4 address, or "" when it has none
     */
    public static String getLocalIpv4Address(Context context) {
        // The context argument is never read; addresses come only from java.net.
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // An enumeration failure returns the same "" as having no address, so callers cannot
            // tell the two apart.
            return "";
        }
        return "";
    }
}
