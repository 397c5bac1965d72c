/*
 * Collects string key-value log fields in a HashMap; getContent returns that same map, so callers
 * see and can change it.
 */
package com.aliyun.sls.android.producer;

import java.util.HashMap;
import java.util.Map;

public class LogInfo {
    private Map<String, String> content = new HashMap<>();
    public LogInfo() {
    }

    public void putContent(String key, String value) {
        content.put(key, value);
    }

    public Map<String, String> getContent() {
        return content;
    }
}
