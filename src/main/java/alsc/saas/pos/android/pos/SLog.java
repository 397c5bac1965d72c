/*
 * Static front end that turns business log points into native log writes. Each level method either
 * takes a ready BizPoint or builds one from loose arguments in the private traceBiz overload, then
 * stamps a log level and the over flag, and all of them end in traceBiz(BizPoint) and writeLog,
 * which flatten the point's properties to strings and call NativeApi.nativeWriteLog with local
 * writing on. customPoint takes a separate route to nativeCustomWriteLog with local writing off,
 * and the remaining methods pass straight through to NativeApi.
 */
package alsc.saas.pos.android.pos;

import alsc.saas.pos.android.pos.enums.LogLevel;
import alsc.saas.pos.android.pos.enums.Usage;
import alsc.saas.pos.android.pos.utils.BizPoint;

import java.util.UUID;

public final class SLog {

    /**
     * Unlike startPoint, fills in the default line keys biz_category, biz_property and biz_extra1
     * only when none were set, keeping caller-chosen keys; the over flag is left as the caller set
     * it.
     */
    public static void linePoint(BizPoint startPoint) {
        if (startPoint != null) {
            startPoint.setLogLevel(LogLevel.STATISTIC);
            if (!startPoint.isSetLineKey()) {
                startPoint.lineKey("biz_category", "biz_property", "biz_extra1");
            }
            traceBiz(startPoint);
        }
    }

    /**
     * 顾名思义,开始
     *
     * @param startPoint 开始数据点
     */
    public static void startPoint(BizPoint startPoint) {
        // Only the level changes; over is not forced to true here, unlike endPoint and the debug,
        // info, warn and error methods.
        if (startPoint != null) {
            startPoint.setLogLevel(LogLevel.STATISTIC);
            traceBiz(startPoint);
        }
    }

    /**
     * Builds a fresh point with status success, no error code or message, and over false; the
     * matching endPoint overload below differs only in passing over true.
     */
    public static void startPoint(Usage usage, String bizAction, String bizCategory,
                                  String bizProperty, String bizExtra1, String traceId,
                                  String content) {
        traceBiz(usage, LogLevel.STATISTIC, bizAction, bizCategory,
                bizProperty, bizExtra1, traceId, content,
                true, null, null, false);
    }

    public static void endPoint(BizPoint biz) {
        if (biz != null) {
            biz.setLogLevel(LogLevel.STATISTIC);
            // Setting over to true is what distinguishes an end point from a start point sent at
            // the same STATISTIC level.
            biz.setOver(true);
            traceBiz(biz);
        }
    }

    public static void endPoint(Usage usage, String bizAction, String bizCategory,
                                String bizProperty, String bizExtra1, String traceId,
                                String content) {
        traceBiz(usage, LogLevel.STATISTIC, bizAction, bizCategory,
                bizProperty, bizExtra1, traceId, content,
                true, null, null, true);
    }

    public static void debug(BizPoint biz) {
        if (biz != null) {
            biz.setLogLevel(LogLevel.DEBUG);
            // debug, info, warn and error all set the over flag, so a point prepared for
            // startPoint has it turned on if passed here instead.
            biz.setOver(true);
            traceBiz(biz);
        }
    }

    public static void debug(Usage usage, String bizAction, String bizCategory,
                             String bizProperty, String bizExtra1,
                             String traceId, String content) {
        traceBiz(usage, LogLevel.DEBUG, bizAction, bizCategory,
                bizProperty, bizExtra1, traceId, content,
                true, null, null, true);
    }

    public static void info(BizPoint biz) {
        if (biz != null) {
            biz.setLogLevel(LogLevel.INFO);
            biz.setOver(true);
            traceBiz(biz);
        }
    }

    public static void info(Usage usage, String bizAction, String bizCategory,
                            String bizProperty, String bizExtra1,
                            String traceId, String content) {
        traceBiz(usage, LogLevel.INFO, bizAction, bizCategory,
                bizProperty, bizExtra1, traceId, content,
                true, null, null, true);
    }

    public static void warn(BizPoint biz) {
        if (biz != null) {
            biz.setLogLevel(LogLevel.WARN);
            biz.setOver(true);
            traceBiz(biz);
        }
    }

    /**
     * warn and error record status as failure and carry errCode and errMessage, while debug and
     * info pass success with both error fields null.
     */
    public static void warn(Usage usage, String bizAction, String bizCategory,
                            String bizProperty, String bizExtra1, String traceId,
                            String errCode, String errMessage, String content) {
        traceBiz(usage, LogLevel.WARN, bizAction, bizCategory,
                bizProperty, bizExtra1, traceId, content,
                false, errCode, errMessage, true);
    }

    public static void error(BizPoint biz) {
        if (biz != null) {
            biz.setLogLevel(LogLevel.ERROR);
            biz.setOver(true);
            traceBiz(biz);
        }
    }

    public static void error(Usage usage, String bizAction, String bizCategory,
                             String bizProperty, String bizExtra1, String traceId,
                             String errCode, String errMessage, String content) {
        traceBiz(usage, LogLevel.ERROR, bizAction, bizCategory,
                bizProperty, bizExtra1, traceId, content,
                false, errCode, errMessage, true);
    }

    /**
     * Copies each argument into a new BizPoint for the given usage; bizExtra2 and rt are not set
     * here and keep whatever the new BizPoint holds.
     */
    private static void traceBiz(Usage usage, LogLevel logLevel, String bizAction,
                                 String bizCategory, String bizProperty,
                                 String bizExtra1, String traceId, String content,
                                 boolean isSuccess, String errCode, String errMessage, boolean over) {
        BizPoint biz = new BizPoint(usage);
        biz.setBizAction(bizAction);
        biz.setBizCategory(bizCategory);
        biz.setBizProperty(bizProperty);
        biz.setBizExtra1(bizExtra1);
        biz.setTraceId(traceId);
        biz.setContent(content);
        biz.setStatus(isSuccess);
        biz.setLogLevel(logLevel);
        biz.setErrCode(errCode);
        biz.setErrMessage(errMessage);
        biz.setOver(over);
        traceBiz(biz);
    }

    /**
     * 打点写入日志
     *
     * @param point 数据点
     */
    public static void traceBiz(BizPoint point) {
        // Null points are ignored, and any Exception from writing, including one from the native
        // call, is printed rather than thrown, so a failed write does not throw Exception to the
        // caller.
        if (point != null) {
            try {
                writeLog(point);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static void writeLocalLog(String dirName, String fileName, String msg) {
        try {
            // Same as the four-argument overload with isAppend passed as false.
            NativeApi.nativeWriteLocalLog(dirName, fileName, msg, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeLocalLog(String dirName, String fileName, String msg, boolean isAppend) {
        try {
            NativeApi.nativeWriteLocalLog(dirName, fileName, msg, isAppend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义点，携带店铺、品牌与设备等基础信息写入日志
     */
    public static void customPoint(BizPoint biz) {
        // Reads every field, including the ten basic-info keys, from the point's properties,
        // passing an empty string as the default for each key.
        if (biz != null) {
            String shopId = biz.getProperty("shop_id", "");
            String shopName = biz.getProperty("shop_name", "");
            String brandId = biz.getProperty("brand_id", "");
            String brandName = biz.getProperty("brand_name", "");
            String storeId = biz.getProperty("store_id", "");
            String storeShopId = biz.getProperty("store_shop_id", "");
            String deviceId = biz.getProperty("device_id", "");
            String deviceModel = biz.getProperty("device_model", "");
            String versionCode = biz.getProperty("version_code", "");
            String versionName = biz.getProperty("version_name", "");
            String bizAction = biz.getProperty("biz_action", "");
            String bizCategory = biz.getProperty("biz_category", "");
            String bizProperty = biz.getProperty("biz_property", "");
            String bizExtra1 = biz.getProperty("biz_extra1", "");
            String bizExtra2 = biz.getProperty("biz_extra2", "");
            String rt = biz.getProperty("rt", "");
            String traceId = biz.getProperty("trace_id", "");
            String content = biz.getProperty("content", "");
            String logLevel = biz.getProperty("log_level", "");
            String status = biz.getProperty("status", "");
            String errCode = biz.getProperty("err_code", "");
            String errMessage = biz.getProperty("err_message", "");
            boolean over = biz.isOver();
            boolean useMoniterContent = biz.isUseMoniterContent();
            boolean customRt = biz.isCustomRt();
            // Unlike traceBiz, this call is not wrapped in a try block, so an exception from the
            // native side reaches the caller; isSlsLogWriteToLocal is passed as false here but
            // true in writeLog.
            NativeApi.nativeCustomWriteLog(biz.getUsage(),
                    shopId, shopName, brandId, brandName,
                    storeId, storeShopId,
                    deviceId, deviceModel, versionCode, versionName,
                    bizAction, bizCategory, bizProperty, bizExtra1, bizExtra2, rt,
                    traceId, content, logLevel, status, errCode, errMessage,
                    over, useMoniterContent, customRt, false, biz.getLineKeys());
        }
    }

    /**
     * 生成traceId，失败时回退为去掉横线的UUID
     */
    public static String generateTraceId() {
        try {
            // TraceIdUtil is tried first; if it throws Exception, the fallback is a random UUID
            // with its four hyphens removed, 36 characters becoming 32 hex digits.
            return TraceIdUtil.generateTraceId();
        } catch (Exception e) {
            return UUID.randomUUID().toString().replace("-", "");
        }
    }


    /**
     * 将业务数据点写入日志
     *
     */
    private static void writeLog(BizPoint biz) {
        if (biz != null) {
            // Each key is read with an empty-string default so every string slot of the native
            // call gets an argument; the three flags come from BizPoint getters rather than
            // properties.
            String bizAction = biz.getProperty("biz_action", "");
            String bizCategory = biz.getProperty("biz_category", "");
            String bizProperty = biz.getProperty("biz_property", "");
            String bizExtra1 = biz.getProperty("biz_extra1", "");
            String bizExtra2 = biz.getProperty("biz_extra2", "");
            String rt = biz.getProperty("rt", "");
            String traceId = biz.getProperty("trace_id", "");
            String content = biz.getProperty("content", "");
            String logLevel = biz.getProperty("log_level", "");
            String status = biz.getProperty("status", "");
            String errCode = biz.getProperty("err_code", "");
            String errMessage = biz.getProperty("err_message", "");
            boolean over = biz.isOver();
            boolean useMoniterContent = biz.isUseMoniterContent();
            boolean customRt = biz.isCustomRt();
            // The third-from-last argument, isSlsLogWriteToLocal, is fixed to true for every point
            // written through traceBiz.
            NativeApi.nativeWriteLog(biz.getUsage(), bizAction, bizCategory, bizProperty, bizExtra1, bizExtra2, rt,
                    traceId, content, logLevel, status, errCode, errMessage, over, useMoniterContent, customRt,
                    true, biz.getLineKeys());
        }
    }

    public static void remove(String key) {
        // Forwards straight to NativeApi.removePoint with no null check or exception handling.
        NativeApi.removePoint(key);
    }

}
