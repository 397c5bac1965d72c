/*
 * Carries one trace event: an int usage, string properties and optional line keys. The property
 * values of the line keys, joined with '#', name the line that links a start point to its matching
 * end point. Callers fill properties with kv and lineKey, then a subclass calls trace or
 * traceOver. That call runs at most once per point, stamps the time and the over flag, and hands
 * the point to Tracer.GET. After that, kv ignores new values while generalKv still adds them.
 * Subclasses can veto properties through onKv and traces through onTrace.
 */
package alsc.saas.pos.android.trace;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Point {
    public static final String DEFAULT_LINE = "default_line";
    public static final String DEFAULT_SEPARATOR = "#";

    /**
     * -1 means not yet traced; isTrace and the once-only guard in traceInner both test for it.
     */
    private long traceTime = -1;

    public int usage;
    private final Map<String, String> properties;

    protected Point(int usage) {
        this.usage = usage;
        this.properties = new HashMap<>();
    }

    private String[] lineKeys;
    private boolean isOver;

    public void setOver(boolean is) {
        isOver = is;
    }

    /**
     * The separator is added by key index, not by whether a value was already written, so keys a,b
     * with only b set to x give "#x". If no key has a non-empty value, the result falls back to
     * DEFAULT_LINE.
     */
    public final String line() {
        if (null == lineKeys || lineKeys.length == 0) {
            return DEFAULT_LINE;
        }
        StringBuilder sb = new StringBuilder();
        String key;
        String value;
        for (int i = 0; i < lineKeys.length; i++) {
            key = lineKeys[i];
            value = properties.get(key);
            if (value == null || value.isEmpty()) {
                continue;
            }
            if (i > 0) {
                sb.append(DEFAULT_SEPARATOR);
            }
            sb.append(value);
        }
        return sb.length() == 0 ? DEFAULT_LINE : sb.toString();
    }

    /**
     * Passing null or no keys clears the line, so line() returns DEFAULT_LINE. Any null or empty
     * key throws with its index before anything is stored. The given array itself is kept, not
     * copied.
     */
    public Point lineKey(String... lineKey) {
        if (lineKey != null) {
            for (int i = 0; i < lineKey.length; i++) {
                if (lineKey[i] == null || lineKey[i].length() == 0) {
                    throw new IllegalArgumentException(
                            "Line must not be empty, index:" + i);
                }
            }
        }
        this.lineKeys = lineKey;
        return this;
    }

    public boolean isSetLineKey() {
        return null != lineKeys && lineKeys.length > 0;
    }

    public final String getProperty(String key, String defValue) {
        final String value = properties.get(key);
        return value != null ? value : defValue;
    }

    public Point kv(String key, String value) {
        if (!isTrace()) {
            if (onKv(key, value)) {
                properties.put(key, value);
            }
        }
        return this;
    }

    /**
     * Package-private path used by Tracer.GET after traceInner has set traceTime, so global values
     * still reach the point even though kv now refuses them; onKv still applies.
     */
    final Point generalKv(String key, String value) {
        if (onKv(key, value)) {
            properties.put(key, value);
        }
        return this;
    }

    protected boolean onKv(String key, String value) {
        return true;
    }

    protected void trace() {
        traceInner(false);
    }

    protected void traceOver() {
        traceInner(true);
    }

    protected boolean onTrace(boolean over) {
        return true;
    }

    /**
     * traceTime is set before the handoff, so isTrace is already true while Tracer.GET merges
     * general values, and any repeated trace call on this point is ignored.
     */
    private void traceInner(boolean over) {
        if (!isTrace() && onTrace(over)) {
            traceTime = System.currentTimeMillis();
            isOver = over;
            Tracer.GET.trace(this);
        }
    }

    public final boolean isTrace() {
        return traceTime != -1;
    }

    public final boolean isOver() {
        return isOver;
    }

    public final long traceTime() {
        return traceTime;
    }

    @Override
    public String toString() {
        return "Point{" +
                "usage=" + this.usage +
                ", properties=" + this.getPropertyString() +
                ", traceTime=" + this.traceTime +
                ", lines=" + Arrays.toString(this.lineKeys) +
                ", isOver=" + this.isOver +
                '}';
    }

    /**
     * Formats properties as [k1:v1,k2:v2] in HashMap iteration order, which is unspecified.
     */
    private String getPropertyString() {
        StringBuilder buffer = new StringBuilder("[");
        Iterator<Map.Entry<String, String>> it = properties.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            buffer.append(entry.getKey())
                    .append(":")
                    .append(entry.getValue());
            if (it.hasNext()) {
                buffer.append(",");
            }
        }
        buffer.append("]");
        return buffer.toString();
    }
}
