/*
 * Write-only reply: status, code and message have setters but no getters, so only a field-based
 * serializer can read them back.
 */
package com.eldalin.print.common.entity.bean;

/**
 * Reply of the HTTP print routes.
 */
public class HttpResponseInfo {
    private String status;
    private int code;
    private String message;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
