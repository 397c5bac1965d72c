/*
 * Static front end for business tracing in two parts. A thread-local TraceBean gives each thread
 * its own trace id and continue flag. It is created lazily with a generated id and kept until
 * setTraceId replaces it or clearTrace removes it. The logging methods, by level, build or adjust
 * a BizPoint and hand it to PointManager's queue, so the calling thread does no output. The
 * point-based overloads change the given point's log level in place. No method here copies the
 * thread-local id onto a point; points carry the trace id argument, or get one from WriteThread
 * when it is empty.
 */
package alsc.saas.pos.android.pos.tracer;

import alsc.saas.pos.android.pos.enums.LogLevel;
import alsc.saas.pos.android.pos.enums.Usage;
import alsc.saas.pos.android.pos.PointKey;
import alsc.saas.pos.android.pos.bean.TraceBean;
import alsc.saas.pos.android.pos.Utils;
import alsc.saas.pos.android.pos.thread.PointManager;
import alsc.saas.pos.android.trace.Tracer;

import android.text.TextUtils;

import com.taobao.eagleeye.EagleEye;

import java.util.UUID;

public class BizTrace {

    /**
     * 解决异步单次业务调用生命周期内的唯一性
     */
    private final static ThreadLocal<TraceBean> TRACE_ID =
            new ThreadLocal<TraceBean>() {
                @Override
                protected TraceBean initialValue() {
                    TraceBean traceBean = new TraceBean();
                    traceBean.setTraceId(generateTraceId());
                    traceBean.setContinue(false);
                    return traceBean;
                }
            };

    /**
     * 设置TraceId,为空时重新生成
     *
     * @param traceId
     */
    public static void setTraceId(String traceId) {
        // A null or empty id replaces the bean outright and resets continue to false. A non-empty
        // id keeps the current bean and its continue flag.
        if (TextUtils.isEmpty(traceId)) {
            TraceBean traceBean = new TraceBean();
            traceBean.setTraceId(generateTraceId());
            traceBean.setContinue(false);
            TRACE_ID.set(traceBean);
        } else {
            TraceBean traceBean = TRACE_ID.get();
            traceBean.setTraceId(traceId);
            TRACE_ID.set(traceBean);
        }
    }

    /**
     * 获得调用链id,没有外部传入,自己生成
     *
     * @return
     */
    public static String getTranceId() {
        // get builds the bean through initialValue on a thread's first call, so the else branch
        // runs only if a null was stored.
        TraceBean traceBean = TRACE_ID.get();
        if (null != traceBean) {
            return traceBean.getTraceId();
        } else {
            traceBean = new TraceBean();
            traceBean.setTraceId(generateTraceId());
            traceBean.setContinue(false);
            TRACE_ID.set(traceBean);
        }
        return traceBean.getTraceId();
    }

    /***
     * 设置是否可以继续
     */
    public static TraceBean setContinue(boolean isContinue) {
        // Returns the live thread-local bean, so changes a caller makes to it show in later reads
        // on this thread.
        TraceBean traceBean = TRACE_ID.get();
        if (null != traceBean) {
            traceBean.setContinue(isContinue);
            TRACE_ID.set(traceBean);
        } else {
            traceBean = new TraceBean();
            traceBean.setTraceId(generateTraceId());
            traceBean.setContinue(isContinue);
            TRACE_ID.set(traceBean);
        }
        return traceBean;
    }

    /**
     * 是否调用链可以继续
     *
     * @return
     */
    public static Boolean isContinue() {
        // The first call on a thread yields false, since initialValue starts the flag false.
        TraceBean traceBean = TRACE_ID.get();
        if (null != traceBean) {
            return traceBean.isContinue();
        } else {
            traceBean = new TraceBean();
            traceBean.setTraceId(generateTraceId());
            traceBean.setContinue(false);
            TRACE_ID.set(traceBean);
        }
        return traceBean.isContinue();
    }

    /**
     * 清除TraceBean
     */
    public static void clearTrace() {
        // The next access on this thread builds a new bean with a new id. Calling it matters on
        // pooled threads, so one task's id does not carry into the next.
        TRACE_ID.remove();
    }


    /**
     *  ================  bizPoint  ===================================
     **/

    public static void linePoint(BizPoint point) {
        // Sets statistic level and queues with over false, so WriteThread calls trace rather than
        // traceOver; a null point is ignored.
        if (point != null) {
            point.setLogLevel(LogLevel.STATISTIC);
            traceBiz(point, false);
        }
    }

    public static void startPoint(BizPoint point) {
        if (point != null) {
            point.setLogLevel(LogLevel.STATISTIC);
            traceBiz(point, false);
        }
    }

    public static void startPoint(Usage usage, String category, String property, String extra1, String traceId, Object content) {
        // Status true and no error fields. The final false marks the point not over, unlike
        // endPoint, which passes true.
        traceBiz(usage, LogLevel.STATISTIC, category, property, extra1, traceId, content, true, null, null, false);
    }

    public static void startPoint(Usage usage, String category, String property, String traceId, Object content) {
        startPoint(usage, category, property, null, traceId, content);
    }

    public static void startPoint(Usage usage, String category, String property, String traceId) {
        startPoint(usage, category, property, null, traceId, null);
    }

    public static void endPoint(BizPoint point) {
        if (point != null) {
            point.setLogLevel(LogLevel.STATISTIC);
            // The same point object may be passed here after startPoint; this sets its over flag
            // to true, so WriteThread calls traceOver.
            traceBiz(point, true);
        }
    }

    public static void endPoint(Usage usage, String category, String property, String traceId) {
        endPoint(usage, category, property, null, traceId, null);
    }

    public static void endPoint(Usage usage, String category, String property, String traceId, Object content) {
        endPoint(usage, category, property, null, traceId, content);
    }

    public static void endPoint(Usage usage, String category, String property, String extra1, String traceId, Object content) {
        traceBiz(usage, LogLevel.STATISTIC, category, property, extra1, traceId, content, true, null, null, true);
    }

    public static void debug(BizPoint point) {
        // The point-based level methods overwrite the point's log level and always queue with over
        // true.
        if (point != null) {
            point.setLogLevel(LogLevel.DEBUG);
            traceBiz(point, true);
        }
    }

    public static void debug(Usage usage, String extra1, Object content) {
        // Shorter overloads forward null for each field they omit.
        debug(usage, null, extra1, null, content);
    }

    public static void debug(Usage usage, String category, String extra1, Object content) {
        debug(usage, category, null, extra1, null, content);
    }

    public static void debug(Usage usage, String category, String extra1, String traceId, Object content) {
        debug(usage, category, null, extra1, traceId, content);
    }

    public static void debug(Usage usage, String category, String property, String extra1, String traceId, Object content) {
        traceBiz(usage, LogLevel.DEBUG, category, property, extra1, traceId, content, true, null, null, true);
    }

    public static void info(BizPoint point) {
        if (point != null) {
            point.setLogLevel(LogLevel.INFO);
            traceBiz(point, true);
        }
    }

    public static void info(Usage usage, String extra1, Object content) {
        info(usage, null, extra1, null, content);
    }

    public static void info(Usage usage, String category, String extra1, Object content) {
        // Forwards to the five-argument form with a null trace id; property is left null there.
        info(usage, category, extra1, null, content);
    }

    public static void info(Usage usage, String category, String extra1, String traceId, Object content) {
        info(usage, category, null, extra1, traceId, content);
    }

    public static void info(Usage usage, String category, String property, String extra1, String traceId, Object content) {
        traceBiz(usage, LogLevel.INFO, category, property, extra1, traceId, content, true, null, null, true);
    }

    public static void warn(BizPoint point) {
        if (point != null) {
            point.setLogLevel(LogLevel.WARN);
            traceBiz(point, true);
        }
    }

    public static void warn(Usage usage, String property, String errCode, String errMessage) {
        warn(usage, null, property, null, errCode, errMessage, null);
    }

    public static void warn(Usage usage, String category, String property, String traceId, String errCode, String errMessage) {
        warn(usage, category, property, traceId, errCode, errMessage, null);
    }

    public static void warn(Usage usage, String category, String property, String traceId, String errCode, String errMessage, Object content) {
        warn(usage, category, property, null, traceId, errCode, errMessage, content);
    }

    public static void warn(Usage usage, String category, String property, String extra1, String traceId, String errCode, String errMessage, Object content) {
        // Warn and error record status false with the error code and message, and always end the
        // point.
        traceBiz(usage, LogLevel.WARN, category, property, extra1, traceId, content, false, errCode, errMessage, true);
    }

    public static void error(BizPoint point) {
        if (point != null) {
            point.setLogLevel(LogLevel.ERROR);
            traceBiz(point, true);
        }
    }

    public static void error(Usage usage, String property, String traceId, String errCode, String errMessage) {
        error(usage, null, property, traceId, errCode, errMessage, null);
    }

    public static void error(Usage usage, String category, String property, String traceId, String errCode, String errMessage) {
        error(usage, category, property, traceId, errCode, errMessage, null);
    }

    public static void error(Usage usage, String category, String property, String traceId, String errCode, String errMessage, Object content) {
        error(usage, category, property, null, traceId, errCode, errMessage, content);
    }

    public static void error(Usage usage, String category, String property, String extra1, String traceId, String errCode, String errMessage, Object content) {
        traceBiz(usage, LogLevel.ERROR, category, property, extra1, traceId, content, false, errCode, errMessage, true);
    }

    /**
     * Builds a fresh point and writes every field, handing nulls to kv rather than skipping them.
     * Example: startPoint(usage, "pay", "card", id) gives a statistic point keyed on category,
     * property and extra1, with extra1 null, status true and over false.
     */
    private static void traceBiz(Usage usage, LogLevel level, String category, String property, String extra1, String traceId, Object content, boolean status, String errCode, String errMessage, boolean isOver) {
        BizPoint point = new BizPoint(usage);
        // Compares level strings, not enum identity; level must be non-null, since a
        // NullPointerException here is not caught.
        if (LogLevel.STATISTIC.getLevel().equals(level.getLevel())) {
            point.lineKey(PointKey.BIZ_CATEGORY, PointKey.BIZ_PROPERTY, PointKey.BIZ_EXTRA1);
        }
        point.setBizCategory(category);
        point.setBizProperty(property);
        point.setBizExtra1(extra1);
        point.setTraceId(traceId);
        point.setContent(content);
        point.setStatus(status);
        // Overrides the INFO level the BizPoint constructor set.
        point.setLogLevel(level);
        point.setErrCode(errCode);
        point.setErrMessage(errMessage);

        traceBiz(point, isOver);
    }

    private static void traceBiz(BizPoint point, boolean isOver) {
        try {
            // Point-based callers may not set line keys; a statistic-level point without them gets
            // the same three keys, so both paths key line points alike.
            if (!point.isSetLineKey() && LogLevel.STATISTIC.getLevel().equals(point.getProperty(PointKey.LOG_LEVEL, ""))) {
                point.lineKey(PointKey.BIZ_CATEGORY, PointKey.BIZ_PROPERTY, PointKey.BIZ_EXTRA1);
            }
            point.setOver(isOver);
            // Only enqueues; content serialization and trace id filling happen later on
            // WriteThread. Exceptions here are printed, not rethrown.
            PointManager.getInstance().addBizPoint(point);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only instance method here; it passes the key to Tracer.GET.remove.
     */
    public void remove(String key) {
        Tracer.GET.remove(key);
    }

    /**
     * Ids come from EagleEye with the ip stored by SLSTrace.setIP. If that throws, a random UUID
     * without its four dashes is used, leaving 32 hex characters.
     */
    public static String generateTraceId() {
        try {
            String trace_ip = System.getProperty(Utils.TRACE_IP);
            return EagleEye.generateTraceId(trace_ip);
        } catch (Exception e) {
            // fall back to a random id below
        }
        String uuid = UUID.randomUUID().toString().replace("-", "");
        return uuid;
    }


}
