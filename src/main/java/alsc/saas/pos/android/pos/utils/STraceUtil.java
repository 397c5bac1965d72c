/*
 * Keeps one TraceBean per thread in a ThreadLocal, holding a trace id and a continue flag. The
 * first read on a thread builds a bean with a generated id and continue set to false, and setters
 * either replace that bean or change it in place. Only setTraceBean(null) leaves null stored, and
 * the null-checking getters then rebuild a bean. clearTrace drops the entry, so the next read
 * starts from a fresh bean.
 */
package alsc.saas.pos.android.pos.utils;

import alsc.saas.pos.android.pos.bean.TraceBean;

import android.text.TextUtils;

/**
 * 记录trace 链路
 */
public class STraceUtil {

    //traceBean
    private static final ThreadLocal<TraceBean> TRACE_ID = new ThreadLocal<TraceBean>() {
        // Runs on a thread's first get and on the first get after remove, but not after set(null).
        @Override
        protected TraceBean initialValue() {
            TraceBean traceBean = new TraceBean();
            traceBean.setTraceId(generateTraceIdByEye());
            traceBean.setContinue(false);
            return traceBean;
        }
    };


    public static void setTraceBean(TraceBean traceBean) {
        TRACE_ID.set(traceBean);
    }

    public static TraceBean getTraceBean() {
        return TRACE_ID.get();
    }

    /**
     * set trace id
     *
     * @param traceId traceId
     */
    public static void setTraceId(String traceId) {
        // A null or empty id replaces the whole bean and resets continue to false. A non-empty id
        // is written into the current bean and keeps its flag.
        TraceBean traceBean;
        if (TextUtils.isEmpty(traceId)) {
            traceBean = new TraceBean();
            traceBean.setTraceId(generateTraceIdByEye());
            traceBean.setContinue(false);
        } else {
            traceBean = TRACE_ID.get();
            traceBean.setTraceId(traceId);
        }
        TRACE_ID.set(traceBean);
    }

    /**
     * 获取traceId,trace不存在会自动生成
     *
     * @return trace id
     */
    public static String getTranceId() {

        // This is null only after setTraceBean(null); otherwise initialValue has already supplied
        // a bean.
        TraceBean traceBean = TRACE_ID.get();
        if (traceBean != null) {
            return traceBean.getTraceId();
        }
        //当trace为空时,自动生成一个并保存到当前线程
        TraceBean tem = new TraceBean();
        tem.setTraceId(generateTraceIdByEye());
        tem.setContinue(false);
        TRACE_ID.set(tem);
        return tem.getTraceId();
    }

    public static TraceBean setContinue(boolean isContinue) {
        // Changes the held bean in place and returns it. With nothing held, the fallback below
        // mirrors initialValue but uses the requested flag.
        TraceBean traceBean = TRACE_ID.get();
        if (traceBean != null) {
            traceBean.setContinue(isContinue);
            TRACE_ID.set(traceBean);
            return traceBean;
        }
        TraceBean temp = new TraceBean();
        temp.setTraceId(generateTraceIdByEye());
        temp.setContinue(isContinue);
        TRACE_ID.set(temp);
        return temp;
    }

    public static Boolean isContinue() {
        TraceBean traceBean = TRACE_ID.get();
        if (traceBean != null) {
            return traceBean.isContinue();
        }
        // This fallback sets no trace id, unlike the others, and reports false.
        TraceBean temp = new TraceBean();
        temp.setContinue(false);
        TRACE_ID.set(temp);
        return temp.isContinue();
    }

    /**
     * 清理当前线程的trace数据
     */
    public static void clearTrace() {
        TRACE_ID.remove();
    }


    /**
     * 生成trace id,目前返回空串
     *
     * @return trace id
     */
    public static String generateTraceIdByEye() {
        // Every default and fallback trace id in this class comes from here.
        return "";
    }


}
