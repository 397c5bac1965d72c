/*
 * String keys for the key-value fields of trace points. BizPoint's setters write the first group,
 * and SLSTrace.setBasicConfigInfo writes the second group as general key-values on Tracer.GET.
 */
package alsc.saas.pos.android.pos;

public interface PointKey {

    /**
     * BIZ
     */
    String TRACE_ID = "trace_id";
    /**
     * Written only as the strings "true" or "false" by BizPoint.setStatus.
     */
    String STATUS = "status";
    String BIZ_PROPERTY = "biz_property";
    String BIZ_EXTRA1 = "biz_extra1";
    String BIZ_EXTRA2 = "biz_extra2";
    String LOG_LEVEL = "log_level";
    String BIZ_ACTION = "biz_action";
    String BIZ_CATEGORY = "biz_category";
    String CONTENT = "content";
    String ERR_CODE = "err_code";
    String ERR_MESSAGE = "err_message";
    String RT = "rt";

    /**
     * Monitor
     */
    String VERSION_CODE = "version_code";
    String VERSION_NAME = "version_name";
    String SHOP_ID = "shop_id";
    String BRAND_ID = "brand_id";
    String STORE_ID = "store_id";
    String STORE_SHOP_ID = "store_shop_id";
    String BRAND_NAME = "brand_name";
    String SHOP_NAME = "shop_name";
    String DEVICE_MODEL = "device_model";
    String DEVICE_ID = "device_id";
}
