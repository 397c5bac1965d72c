/*
 * Gives each printer check state an int code from 1 to 7 in declaration order, so each code is its
 * ordinal plus one.
 */
package com.eldalin.print.udpcheck.common.enums;

public enum  CheckPrinterStateEnum {

    SUC(1), NO_ERROR(2), MAC_MAKE_UP(3),
    NO_EXCEPTION(4), IP_CONFLICT(5),
    IP_CHNAGE(6), DEVICE_DROPPED(7);
    private int buildType;

    private CheckPrinterStateEnum(int buildType) {
        this.buildType = buildType;
    }

    public int getBuildType() {
        return buildType;
    }

}
