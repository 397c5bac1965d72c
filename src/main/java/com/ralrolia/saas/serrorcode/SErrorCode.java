/*
 * Packs a domain code, a location code and a result code of up to nine digits into one decimal
 * string, placing each part at a fixed power of ten.
 */
package com.ralrolia.saas.serrorcode;

/**
 * 错误码组成：(Domain 2位)(Location 1位)(序列号 最多9位)
 * <p>
 * 一、Domain，产品领域
 * <p>
 * 二、Location，产生错误的位置
 * <p>
 * 三、ErrorCodeSID，错误码序列号
 */
public class SErrorCode {
    private static final int DOMAIN_NUM_SIZE = 2;
    private static final int LOCATION_NUM_SIZE = 1;
    private static final int MARK_NUM_SIZE = 3;
    private static final int B_ERROR_CODE_MAX_SIZE = 9;
    private static final int S_ERROR_CODE_SIZE = 12;

    public static String encode(Domain domain, Location location, int iResultCode) {
        // sizeOf reports 1 for zero and for negatives, so only positive values above nine digits
        // are rejected.
        if (Utils.sizeOf(iResultCode) > B_ERROR_CODE_MAX_SIZE) {
            throw new IllegalArgumentException("The errorCode num size > " + B_ERROR_CODE_MAX_SIZE);
        }

        // Computes domain*10^10 + location*10^9 + code in long arithmetic. For example, Pay (13)
        // with a location code of 2 and code 456 gives 132000000456. A location code above 9 would
        // spill into the domain digits.
        return String.valueOf(domain.getCode() * Utils.mas10(B_ERROR_CODE_MAX_SIZE + LOCATION_NUM_SIZE) + location.getCode() * Utils.mas10(B_ERROR_CODE_MAX_SIZE) + iResultCode);
    }
}
