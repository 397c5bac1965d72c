/*
 * Gives each printer connection type an int code from 1 to 5, each one more than its ordinal.
 */
package com.eldalin.print.udpcheck.common.enums;

public enum ConnectionType {

    BY_SERVER(1),BY_IP(2),EMBEDDED(3),
    BLUETOOTH_PRINTER(4),USB_PRINTER(5);
    private int buildType;

    private ConnectionType(int buildType) {
        this.buildType = buildType;
    }

    public int getBuildType() {
        return buildType;
    }

}
