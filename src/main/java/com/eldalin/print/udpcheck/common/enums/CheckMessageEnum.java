/*
 * Gives the two message kinds the codes 1 and 2, each one more than its ordinal.
 */
package com.eldalin.print.udpcheck.common.enums;

public enum CheckMessageEnum {

    NORMAL(1),RETRY(2);
    private int buildType;

    private CheckMessageEnum(int buildType) {
        this.buildType = buildType;
    }

    public int getBuildType() {
        return buildType;
    }

}
