/*
 * Finds printers on the local network by sweeping addresses and then reading the ARP table.
 * startScanBy cuts each printer IP down to its first three octets, drops duplicates and sends an
 * empty UDP datagram to hosts 1 to 254 under each prefix. Sending to an address makes the system
 * resolve it through ARP. Reading the table after a sweep, with execCatForArp (/proc/net/arp
 * format) or execCatForArp_Win (arp -a output), therefore yields an IP-to-MAC map of hosts that
 * answered. getHostIP reports this machine's IPv4 address.
 */
package com.eldalin.print.udpcheck.udp;

import com.eldalin.print.udpcheck.common.bean.PrinterInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class UdpDetectUtil {
    // 全零的mac地址，分隔符为 : 或 -
    private static final Pattern EMPTY_MAC_PATTERN = Pattern.compile("00[:|-]00[:|-]00[:|-]00[:|-]00[:|-]00");

    public UdpDetectUtil() {}

    /**
     * The list must not be null. Prefixes are collected in a set, so three printers on 192.168.1.x
     * cause one sweep, not three.
     */
    public void startScanBy(List<PrinterInfo> ltPrinterInfoList) {
        Set<String> hostAddress = new HashSet();
        Iterator printerIterator = ltPrinterInfoList.iterator();

        while(printerIterator.hasNext()) {
            PrinterInfo item = (PrinterInfo)printerIterator.next();
            hostAddress.add(this.getIpPortBy(item.getIp()));
        }

        Iterator addressIterator = hostAddress.iterator();

        while(addressIterator.hasNext()) {
            String item = (String)addressIterator.next();
            this.startScan(item);
        }

    }

    private String getIpPortBy(String ip) {
        return ip != null && !ip.isEmpty() ? ip.substring(0, ip.lastIndexOf(".") + 1) : "";
    }

    /**
     * Sends an empty datagram to port 9100, the printers' port, of hosts .1 to .254 under the
     * prefix (a send to port 0 is refused). Any send error ends the whole sweep.
     */
    private void startScan(String ip) {

        // One packet is reused for the whole sweep; only its address changes on each turn.
        DatagramPacket dp = new DatagramPacket(new byte[0], 0, 0);
        dp.setPort(9100);

        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            int i = 1;

            while(i < 255) {
                dp.setAddress(InetAddress.getByName(ip + i));
                socket.send(dp);
                ++i;
                // After the send to .124 the socket is closed, and a new socket sends to .125
                // through .254.
                if (i == 125) {
                    socket.close();
                    socket = new DatagramSocket();
                }
            }

            socket.close();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing after the close inside try has no effect, so this matters only when an
            // exception left the socket open.
            if (socket != null) {
                socket.close();
            }
        }

    }

    public Map<String, String> execCatForArp() {
        HashMap macTable = new HashMap();

        // Any failure, including a line with fewer than four fields, ends the read and returns the
        // entries gathered so far, or an empty map.
        try {
            Runtime ex = Runtime.getRuntime();

            try {
                Process e = ex.exec("cat proc/net/arp");
                BufferedReader reader = new BufferedReader(new InputStreamReader(e.getInputStream()));

                String mac;
                while((mac = reader.readLine()) != null) {
                    if (!mac.contains("00:00:00:00:00:00") && !mac.contains("IP")) {
                        String[] splitted = mac.split("\\s+");
                        macTable.put(splitted[0], splitted[3]);
                    }
                }

                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
        }

        return macTable;
    }

    public Map<String, String> execCatForArp_Win() {
        HashMap macTable = new HashMap();

        try {
            Runtime ex = Runtime.getRuntime();

            try {
                Process e = ex.exec("arp -a");
                BufferedReader reader = new BufferedReader(new InputStreamReader(e.getInputStream()));

                String mac;
                while((mac = reader.readLine()) != null) {
                    if (!EMPTY_MAC_PATTERN.matcher(mac).find()) {
                        String[] spMac = mac.trim().split("\\s+");
                        if (spMac.length >= 2) {
                            macTable.put(spMac[0], spMac[1]);
                        }
                    }
                }

                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
        }

        return macTable;
    }

    public static String getHostIP() {
        String hostIp = "0.0.0.0";

        try {
            Enumeration nis = NetworkInterface.getNetworkInterfaces();

            while(nis.hasMoreElements()) {
                NetworkInterface ia = (NetworkInterface)nis.nextElement();
                Enumeration ias = ia.getInetAddresses();

                while(ias.hasMoreElements()) {
                    InetAddress ia2 = (InetAddress)ias.nextElement();
                    if (!(ia2 instanceof Inet6Address) && !"127.0.0.1".equals(ia2.getHostAddress())) {
                        hostIp = ia2.getHostAddress();
                        // This break leaves only the inner loop, so a later interface with a
                        // usable address overwrites hostIp; the result comes from the last such
                        // interface enumerated.
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return hostIp;
    }

}
