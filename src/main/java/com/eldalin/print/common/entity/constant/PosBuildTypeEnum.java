/*
 * Build types, each with an integer code; getEnum maps a code back to its constant.
 */
package com.eldalin.print.common.entity.constant;

public enum PosBuildTypeEnum {

    DEV(1), TEST(2), GLD(3),CI(4),RELEASE(5),SINGAPORE(6) ;
    private int buildType;

    PosBuildTypeEnum(int buildType) {
        this.buildType = buildType;
    }

    public int getBuildType() {
        return buildType;
    }

    public static PosBuildTypeEnum getEnum(int buildType) {
        switch (buildType) {
            case 1:
                return DEV;
            case 2:
                return TEST;
            case 3:
                return GLD;
            case 4:
                return CI;
            case 5:
                return RELEASE;
            case 6:
                return SINGAPORE;
            // Any unknown code falls back to RELEASE, so 0 and 7 both give RELEASE.
            default:
                return RELEASE;
        }
    }

}
