/*
 * A trace point for business events, built on the tracer's Point. Each setter writes a fixed
 * PointKey field through kv and returns this, so calls chain. New points start at INFO level with
 * status "true". Object content is held aside and only becomes a JSON string in contentToString,
 * which WriteThread calls before tracing. String content is written at once.
 */
package alsc.saas.pos.android.pos.tracer;

import alsc.saas.pos.android.pos.enums.LogLevel;
import alsc.saas.pos.android.pos.enums.Usage;
import alsc.saas.pos.android.pos.PointKey;
import alsc.saas.pos.android.pos.Utils;
import alsc.saas.pos.android.trace.Point;

public class BizPoint extends Point {

    private boolean isUseMoniterContent = false;

    /**
     * Pending object content; null again once it has been serialized into the content field.
     */
    private Object mContent;

    public BizPoint(Usage usage) {
        super(usage.getUsage());
        setLogLevel(LogLevel.INFO);
        setStatus(true);
    }

    public boolean isUseMoniterContent() {
        return isUseMoniterContent;
    }

    public void setUseMoniterContent(boolean shouldBeHandleByMonitor) {
        this.isUseMoniterContent = shouldBeHandleByMonitor;
    }

    public void setUsage(Usage usage) {
        // Overwrites the inherited usage field, so a point can be retargeted after construction.
        super.usage = usage.getUsage();
    }

    @Override
    public BizPoint lineKey(String... keys) {
        super.lineKey(keys);
        return this;
    }

    @Override
    public BizPoint kv(String key, String value) {
        super.kv(key, value);
        return this;
    }

    @Override
    public boolean onTrace(boolean isOver) {
        return super.onTrace(isOver);
    }

    public final BizPoint setBizAction(String action) {
        this.kv(PointKey.BIZ_ACTION, action);
        return this;
    }

    public final BizPoint setBizCategory(String category) {
        this.kv(PointKey.BIZ_CATEGORY, category);
        return this;
    }

    public final BizPoint setBizProperty(String property) {
        this.kv(PointKey.BIZ_PROPERTY, property);
        return this;
    }

    public final BizPoint setBizExtra1(String extra1) {
        this.kv(PointKey.BIZ_EXTRA1, extra1);
        return this;
    }

    public final BizPoint setRt(int rt) {
        // Stored as a decimal string, e.g. 150 becomes "150".
        this.kv(PointKey.RT, rt + "");
        return this;
    }

    public final BizPoint setBizExtra2(String extra2) {
        this.kv(PointKey.BIZ_EXTRA2, extra2);
        return this;
    }

    public final BizPoint setLogLevel(LogLevel level) {
        if (null != level) {
            this.kv(PointKey.LOG_LEVEL, level.getLevel());
        }
        return this;
    }

    /**
     * Chosen whenever the static type is not String, including a String held in an Object variable
     * as in BizTrace.traceBiz. Gson then writes such a String as a quoted JSON string. A later
     * call replaces any pending object.
     */
    public final BizPoint setContent(Object content) {
        //delay to set
        this.mContent = content;
        return this;
    }

    public final BizPoint setContent(String content) {
        // Null is ignored, leaving any earlier content field in place.
        if (null != content) {
            this.kv(PointKey.CONTENT, content);
        }
        return this;
    }

    public Object getObjectContent() {
        return mContent;
    }

    public void contentToString() {
        if (mContent != null) {
            // Writes the JSON through the String overload, then clears the pending object so a
            // second call does nothing.
            setContent(Utils.objectToString(mContent));
            this.mContent = null;
        }
    }

    public void contentSafeToString() {
        if (mContent != null) {
            // Double-checked: the unlocked test skips the lock when nothing is pending, and the
            // locked test stops two threads both serializing.
            synchronized (this) {
                if (mContent != null) {
                    setContent(Utils.objectToString(mContent));
                    this.mContent = null;
                }
            }
        }
    }

    public final BizPoint setStatus(boolean status) {
        if (status) {
            this.kv(PointKey.STATUS, "true");
        } else {
            this.kv(PointKey.STATUS, "false");
        }
        return this;
    }

    public final BizPoint setTraceId(String traceId) {
        this.kv(PointKey.TRACE_ID, traceId);
        return this;
    }

    public final BizPoint setErrCode(String errCode) {
        this.kv(PointKey.ERR_CODE, errCode);
        return this;
    }

    public final BizPoint setErrMessage(String errMessage) {
        this.kv(PointKey.ERR_MESSAGE, errMessage);
        return this;
    }

    @Override
    public void trace() {
        super.trace();
    }

    @Override
    public void traceOver() {
        super.traceOver();
    }

    public boolean isSetTraceId() {
        // The empty default makes an absent and an empty trace id both count as unset, which is
        // when WriteThread generates one.
        return !Utils.isEmpty(getProperty(PointKey.TRACE_ID, ""));
    }

    public int getUsage() {
        return usage;
    }

}
