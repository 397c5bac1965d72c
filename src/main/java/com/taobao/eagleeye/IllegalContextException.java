/*
 * Runtime exception with one shared instance carrying a fixed message, reachable only through
 * getInstance. It records no stack frames, so the same object can be thrown repeatedly without
 * capturing any frames.
 */
package com.taobao.eagleeye;

public class IllegalContextException extends RuntimeException {

    private static final long serialVersionUID = 1L;
    private static IllegalContextException instance = new IllegalContextException(
            "Illegal EagleEye Context");

    public static IllegalContextException getInstance() {
        return instance;
    }

    private IllegalContextException(String message) {
        super(message);
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        return null;
    }
}
