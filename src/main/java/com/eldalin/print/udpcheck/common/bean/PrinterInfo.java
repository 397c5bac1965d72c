/*
 * Plain holder for one printer's IP address, MAC address and integer connection type, with a
 * getter and setter for each and no checks on the values.
 */
package com.eldalin.print.udpcheck.common.bean;

/**
 * A LAN printer given to /print/printercheckudp.
 */
public class PrinterInfo {
    private String ip;
    private String mac;
    private int connectionType;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }
}
