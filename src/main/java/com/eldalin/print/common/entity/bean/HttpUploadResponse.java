package com.eldalin.print.common.entity.bean;

/**
 * Reply of the process-dot upload; status 1000 means accepted.
 */
public class HttpUploadResponse {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
