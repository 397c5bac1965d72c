/*
 * Gives each check error an int code, 0 to 5 in declaration order, so each code equals its
 * ordinal.
 */
package com.eldalin.print.udpcheck.common.enums;

public enum CheckErrorEnum {

    SUC(0), SERVICE(1),NO_ERROR(2),PRINTE_EMPTY_ERROR(3),
    UDP_ERROR(4), UDP_NO_USD(5);
    private int buildType;

    private CheckErrorEnum(int buildType) {
        this.buildType = buildType;
    }

    public int getBuildType() {
        return buildType;
    }

}
