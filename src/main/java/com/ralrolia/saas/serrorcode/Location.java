/*
 * Error locations, each with a numeric code; Local has code 1.
 */
package com.ralrolia.saas.serrorcode;

/**
 * 注意：定义为(1BIT)，产生错误的位置
 */
public enum Location {

    Local(1),
    ;

    private int code;

    Location(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
