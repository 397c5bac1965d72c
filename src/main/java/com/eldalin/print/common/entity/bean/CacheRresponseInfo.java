/*
 * Reply holder with a status string and a dataCount; dataCount reads 0 until set.
 */
package com.eldalin.print.common.entity.bean;

/**
 * Reply of /print/cache.
 */
public class CacheRresponseInfo {
    private String status;
    private int dataCount;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getDataCount() {
        return dataCount;
    }

    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }
}
