package com.aliyun.sls.android.producer;

/**
 * Stand-in for the log producer SDK's exception.
 */
public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
