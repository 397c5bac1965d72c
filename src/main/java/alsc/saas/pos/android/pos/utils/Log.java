/*
 * Holds one log entry: a map of string fields plus a timestamp taken from TimeUtils when the
 * object is created.
 */
package alsc.saas.pos.android.pos.utils;

import java.util.HashMap;
import java.util.Map;

public class Log {
    private Map<String, String> content = new HashMap<>();
    private long logTime;

    public Log(){
        this.logTime = TimeUtils.getTimeInMillis();
    }

    /**
     * Null or empty maps are ignored; duplicate keys take the new value.
     */
    public void putContents(Map<String, String> content) {
        if (content != null && !content.isEmpty()) {
            this.content.putAll(content);
        }
    }

    public void putContent(String key, String value) {
        this.content.put(key, value);
    }

    /**
     * Returns the live map, so changes made through it change this entry.
     */
    public Map<String, String> getContent() {
        return content;
    }

    public long getLogTime() {
        return logTime;
    }

    @Deprecated
    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }
}
