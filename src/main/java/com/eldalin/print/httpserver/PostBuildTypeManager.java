/*
 * Holds the process-wide upgrade package type in a static field that starts as RELEASE; callers
 * read it back and may replace it from a numeric string.
 */
package com.eldalin.print.httpserver;

import android.text.TextUtils;

import com.eldalin.print.common.entity.constant.PosBuildTypeEnum;

/**
 * POST升级包类型
 */
public class PostBuildTypeManager {

    public static final String POS_BUILD_TYPE = "posBuildType";// POST升级包类型标识


    /** 当前升级包类型 */
    public static PosBuildTypeEnum sPosBuildTypeEnum = PosBuildTypeEnum.RELEASE;


    public static PosBuildTypeEnum getPosBuildTypeEnum() {
        return sPosBuildTypeEnum;
    }


    /**
     * Null or empty input, and text that is not an integer, leave the current type unchanged; for
     * "2", code 2 is passed to getEnum and whatever it returns is stored.
     */
    public static void setPosBuildTypeEnum(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                int posBuildTypeCode = Integer.parseInt(value);
                PosBuildTypeEnum posBuildTypeEnum = PosBuildTypeEnum.getEnum(posBuildTypeCode);
                sPosBuildTypeEnum = posBuildTypeEnum;
            } catch (NumberFormatException e) {
            }
        }
    }


}
