/*
 * Turns each trace point into a flat log record for the monitor log store, copying almost every
 * field from the point's property of the same key with an empty-string default.
 * ProducerTracer.trace calls onTrace with the previous and current point, prints the record when
 * enabled and hands it to the producer client. The response time is derived from the two points'
 * trace times, status is rewritten to Y/N, and content is filled only for business points that opt
 * in.
 */
package alsc.saas.pos.android.pos.tracer;

import alsc.saas.pos.android.pos.enums.LogLevel;
import alsc.saas.pos.android.pos.SLSConfig;
import alsc.saas.pos.android.trace.Point;

import com.aliyun.sls.android.producer.LogInfo;
import com.aliyun.sls.android.producer.LogProducerException;

/**
 * Tracer for Sunfire
 */
public class MonitorProduceTracer extends ProducerTracer {

    /**
     * Builds the producer client for the monitor store from the config; setup failures surface as
     * LogProducerException.
     */
    public MonitorProduceTracer(SLSConfig config) throws LogProducerException {
        super(config);
    }

    @Override
    protected LogInfo onTrace(Point pre, Point cur) {
        LogInfo log = new LogInfo();
        log.putContent(Key.BIZ_ACTION, cur.getProperty(Key.BIZ_ACTION, ""));
        log.putContent(Key.BIZ_CATEGORY, cur.getProperty(Key.BIZ_CATEGORY, ""));
        log.putContent(Key.BIZ_PROPERTY, cur.getProperty(Key.BIZ_PROPERTY, ""));
        log.putContent(Key.BIZ_EXTRA1, cur.getProperty(Key.BIZ_EXTRA1, ""));
        log.putContent(Key.BIZ_EXTRA2, cur.getProperty(Key.BIZ_EXTRA2, ""));
        log.putContent(Key.LOG_LEVEL, cur.getProperty(Key.LOG_LEVEL, ""));

        log.putContent(Key.STORE_ID, cur.getProperty(Key.STORE_ID, ""));
        log.putContent(Key.STORE_SHOP_ID, cur.getProperty(Key.STORE_SHOP_ID, ""));

        // Only BizPoint instances get a content field at all. It carries the point's content when
        // isUseMoniterContent is set and an empty string otherwise; other point types leave the
        // key out of the record.
        if (cur instanceof BizPoint) {
            boolean useContent = ((BizPoint) cur).isUseMoniterContent();
            if (useContent) {
                log.putContent(Key.CONTENT, cur.getProperty(Key.CONTENT, ""));
            } else {
                log.putContent(Key.CONTENT, "");
            }
        }

        // name is the service name taken from the config in the ProducerTracer constructor.
        log.putContent(Key.SERVICE_NAME, name);
        log.putContent(Key.STATUS, sureStatus(cur));
        log.putContent(Key.TRACE_ID, cur.getProperty(Key.TRACE_ID, ""));

        // Without a previous point there is no interval to measure. rt becomes -1 unless the level
        // property equals LogLevel.STATISTIC's level, in which case the point's own rt property is
        // used, with "0" as the default.
        if (pre == null) {
            String logLevel = cur.getProperty(Key.LOG_LEVEL, "");
            if (!logLevel.equals(LogLevel.STATISTIC.getLevel())) {
                log.putContent(Key.RT, "-1");
            } else {
                log.putContent(Key.RT, cur.getProperty(Key.RT, "0"));
            }
        } else {
            // With a previous point, rt is the difference of the two trace times; for example,
            // 1500 minus 1200 gives "300".
            log.putContent(Key.RT, String.valueOf(cur.traceTime() - pre.traceTime()));
        }

        log.putContent(Key.ERR_CODE, cur.getProperty(Key.ERR_CODE, ""));
        log.putContent(Key.ERR_MESSAGE, cur.getProperty(Key.ERR_MESSAGE, ""));
        log.putContent(Key.SHOP_ID, cur.getProperty(Key.SHOP_ID, ""));
        log.putContent(Key.SHOP_NAME, cur.getProperty(Key.SHOP_NAME, ""));
        log.putContent(Key.BRAND_ID, cur.getProperty(Key.BRAND_ID, ""));
        log.putContent(Key.BRAND_NAME, cur.getProperty(Key.BRAND_NAME, ""));
        log.putContent(Key.DEVICE_ID, cur.getProperty(Key.DEVICE_ID, ""));
        log.putContent(Key.DEVICE_MODEL, cur.getProperty(Key.DEVICE_MODEL, ""));
        log.putContent(Key.VERSION_CODE, cur.getProperty(Key.VERSION_CODE, ""));
        log.putContent(Key.VERSION_NAME, cur.getProperty(Key.VERSION_NAME, ""));

        return log;
    }

    /**
     * Returns an empty status as is. Otherwise "true" becomes "Y", "false" becomes "N", and other
     * values pass through, so "partial" stays "partial".
     */
    private static String sureStatus(Point point) {
        String status = point.getProperty(Key.STATUS, "");
        if (status == null || status.length() <= 0) {
            return status;
        }
        if (String.valueOf(true).equals(status)) {
            status = "Y";
        } else if (String.valueOf(false).equals(status)) {
            status = "N";
        }
        return status;
    }

    /**
     * Each name is used both to read a property from the point and to write the matching field of
     * the uploaded record.
     */
    private static class Key {
        public static final String SERVICE_NAME = "service_name";
        public static final String LOG_LEVEL = "log_level";
        public static final String TRACE_ID = "trace_id";
        public static final String BIZ_ACTION = "biz_action";
        public static final String BIZ_CATEGORY = "biz_category";
        public static final String BIZ_PROPERTY = "biz_property";
        public static final String BIZ_EXTRA1 = "biz_extra1";
        public static final String BIZ_EXTRA2 = "biz_extra2";
        public static final String STATUS = "status";
        public static final String BRAND_ID = "brand_id";
        public static final String DEVICE_ID = "device_id";
        public static final String CONTENT = "content";
        public static final String RT = "rt";
        public static final String ERR_CODE = "err_code";
        public static final String ERR_MESSAGE = "err_message";
        public static final String SHOP_ID = "shop_id";
        public static final String DEVICE_MODEL = "device_model";
        public static final String SHOP_NAME = "shop_name";
        public static final String BRAND_NAME = "brand_name";
        public static final String VERSION_CODE = "version_code";
        public static final String VERSION_NAME = "version_name";
        public static final String STORE_ID = "store_id";
        public static final String STORE_SHOP_ID = "store_shop_id";
    }
}
