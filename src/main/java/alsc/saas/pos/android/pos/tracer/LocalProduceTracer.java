/*
 * Defines a producer-backed tracer whose onTrace hook returns no record, so the inherited trace
 * method stops before printing or sending anything. The superclass constructor still builds and
 * configures the log producer client from the given config. A private status normaliser and a
 * table of log field names match those of the monitor tracer.
 */
package alsc.saas.pos.android.pos.tracer;

import alsc.saas.pos.android.pos.SLSConfig;
import alsc.saas.pos.android.trace.Point;

import com.aliyun.sls.android.producer.LogInfo;
import com.aliyun.sls.android.producer.LogProducerException;

/**
 * Tracer for standard of local
 */
public class LocalProduceTracer extends ProducerTracer {

    /**
     * Passing the config up creates the producer client and its persistence folder here. A
     * LogProducerException from that setup propagates to the caller.
     */
    public LocalProduceTracer(SLSConfig config) throws LogProducerException {
        super(config);
    }

    /**
     * Returning null makes ProducerTracer.trace return early, so a point routed here is neither
     * printed nor queued for upload.
     */
    @Override
    protected LogInfo onTrace(Point pre, Point cur) {
        // 本地追踪不产生日志
        return null;
    }

    /**
     * Maps the point's status property "true" to "Y" and "false" to "N". An empty status or any
     * other text is returned unchanged; for example, "pending" stays "pending".
     */
    private static String sureStatus(Point point) {
        String status = point.getProperty(Key.STATUS, "");
        if (status != null && status.length() > 0) {
            if (String.valueOf(true).equals(status)) {
                return "Y";
            } else if (String.valueOf(false).equals(status)) {
                status = "N";
            }
        }

        return status;
    }

    /* 日志字段名 */
    private static class Key {
        // 生产者名称标识
        public static final String SERVICE_NAME = "service_name";
        // 日志等级
        public static final String LOG_LEVEL = "log_level";
        // 追踪id
        public static final String TRACE_ID = "trace_id";
        // 业务行为
        public static final String BIZ_ACTION = "biz_action";
        // 用户产生的行为标识
        public static final String BIZ_CATEGORY = "biz_category";
        // 用户填写的数据
        public static final String BIZ_PROPERTY = "biz_property";
        // 拓展字段1
        public static final String BIZ_EXTRA1 = "biz_extra1";
        // 拓展字段2
        public static final String BIZ_EXTRA2 = "biz_extra2";
        // 行为状态
        public static final String STATUS = "status";
        // 品牌id
        public static final String BRAND_ID = "brand_id";
        // 终端id
        public static final String DEVICE_ID = "device_id";
        // 记录点的内容
        public static final String CONTENT = "content";
        // 耗时
        public static final String RT = "rt";
        // 错误编码
        public static final String ERR_CODE = "err_code";
        // 错误内容
        public static final String ERR_MESSAGE = "err_message";
        // 店铺id
        public static final String SHOP_ID = "shop_id";
        // 终端机型
        public static final String DEVICE_MODEL = "device_model";
        // 店铺名称
        public static final String SHOP_NAME = "shop_name";
        // 品牌名称
        public static final String BRAND_NAME = "brand_name";
        // client应用版本
        public static final String VERSION_CODE = "version_code";
        // client应用版本标识
        public static final String VERSION_NAME = "version_name";
        // 门店id
        public static final String STORE_ID = "store_id";
        // 门店店铺id
        public static final String STORE_SHOP_ID = "store_shop_id";
    }
}
