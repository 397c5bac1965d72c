/*
 * Checked exception carrying either a message or a numeric error code, optionally wrapping a
 * cause. Each constructor sets only one of the two, so the other stays null or 0. getErrorMessage
 * returns its own field, not Throwable's message, which is only set when super(throwable) derives
 * it from the cause.
 */
package com.eldalin.print.common.http.exception;

public class ApiException extends Exception {
    private static final long serialVersionUID = 1L;

    private String errorMessage;
    private int errorCode;

    public ApiException(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public ApiException(String errorMessage, Throwable throwable) {
        super(throwable);
        this.errorMessage = errorMessage;
    }

    public ApiException(int errorCode) {
        this.errorCode = errorCode;
    }

    public ApiException(int errorCode, Throwable throwable) {
        super(throwable);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
