package com.taobao.eagleeye;

import java.util.UUID;

/**
 * Stand-in for the one member of the EagleEye tracing facade that the build calls.
 * The rest of com/taobao/eagleeye stays out of the build (see README).
 */
public final class EagleEye {

    public static String generateTraceId(String ip) {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
