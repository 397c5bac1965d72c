/*
 * Runtime exception that records no stack frames, because fillInStackTrace is overridden to return
 * null without capturing anything.
 */
package com.taobao.eagleeye;

class FastException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FastException() {
        super();
    }

    public FastException(String message) {
        super(message);
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        return null;
    }
}
