package com.taobao.eagleeye;

import java.io.IOException;

/**
 * Each instance owns one reusable buffer. getBuffer() is not synchronized, so only one encode may
 * run per instance at a time.
 */
abstract class BaseContextEncoder {

    private int DEFAULT_BUFFER_SIZE = 256;

    private StringBuilder buffer = new StringBuilder(DEFAULT_BUFFER_SIZE);

    /**
     * Retrieve buffer. If buffer length less than 64k, just clean the buffer with length 0. Otherwise, return a newly
     * created buffer. Make sure only one encoder be execute at one time.
     * 
     * @return buffer
     */
    protected final StringBuilder getBuffer() {
        // A buffer that has reached 70000 chars is replaced by a fresh one of capacity 256. At
        // 1000 chars it is only cleared, and its capacity is kept for reuse.
        int maxBufferSize = 64 * 1024; // 64k

        StringBuilder tmp = buffer;

        // if buffer length larger than 64k, keep a newly created instance
        if (tmp.length() < maxBufferSize) {
            tmp.delete(0, tmp.length()); // just clear with length 0
        } else {
            buffer = null; // help gc
            tmp = new StringBuilder(DEFAULT_BUFFER_SIZE); // create a new instance
            buffer = tmp;
            // Replace with newly created instance, make sure a large buffer nolonger be reusing;
        }

        return tmp;
    }

    /**
     * encode EagleEye Context
     * 
     * @param context base context
     * @param appender where to append
     * @throws IOException IO exception
     */
    public abstract void encode(BaseContext context, EagleEyeAppender appender) throws IOException;
}
