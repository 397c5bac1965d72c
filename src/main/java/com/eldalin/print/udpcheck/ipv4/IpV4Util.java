package com.eldalin.print.udpcheck.ipv4;

import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;

public class IpV4Util {

    /**
     * @return the IPv4 net mask of the interface in dotted form, or "" when it has none
     */
    public static String getLocalMask(String ifName) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(ifName);
            if (networkInterface == null) {
                return "";
            }
            for (InterfaceAddress address : networkInterface.getInterfaceAddresses()) {
                if (address.getAddress() instanceof Inet4Address) {
                    return toDotted(address.getNetworkPrefixLength() == 0 ? 0 : -1 << (32 - address.getNetworkPrefixLength()));
                }
            }
        } catch (SocketException e) {
            return "";
        }
        return "";
    }

    /**
     * @return whether both addresses lie in the same network under the mask; false when one
     * of the three is not a dotted IPv4 address
     */
    public static boolean checkSameSegment(String ip1, String ip2, String mask) {
        try {
            int m = toInt(mask);
            return (toInt(ip1) & m) == (toInt(ip2) & m);
        } catch (IllegalArgumentException | NullPointerException e) {
            return false;
        }
    }

    private static int toInt(String dotted) {
        String[] parts = dotted.split("\\.");
        if (parts.length != 4) {
            throw new IllegalArgumentException(dotted);
        }
        int value = 0;
        for (String part : parts) {
            int b = Integer.parseInt(part);
            if (b < 0 || b > 255) {
                throw new IllegalArgumentException(dotted);
            }
            value = (value << 8) | b;
        }
        return value;
    }

    private static String toDotted(int value) {
        return (value >>> 24) + "." + ((value >> 16) & 0xff) + "." + ((value >> 8) & 0xff) + "." + (value & 0xff);
    }
}
