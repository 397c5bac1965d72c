package alsc.saas.pos.android.pos.utils;

/**
 * Property key names used by BizPoint. Changing a value renames that field in every point that
 * sets it.
 */
public interface PointKey {

    // 基础公共指标（放到content中的字段）
    // biz_category 一级分类  // biz_action 二级分类 // status 状态 // content 错误内容
    // rt 耗时    // err_code 统一错误码   // err_message 错误信息                //  trace_id 请求traceid
    // biz_property 业务属性 // biz_extra1     // biz_extra2

    String LOG_LEVEL = "log_level";

    /**
     * BizPoint.setContent never stores null under this key.
     */
    String CONTENT = "content";

    String BIZ_CATEGORY = "biz_category";

    String BIZ_ACTION = "biz_action";

    String STATUS = "status";

    /**
     * Holds the duration as a decimal string, from BizPoint.setRt.
     */
    String RT = "rt";

    String BIZ_PROPERTY = "biz_property";

    String BIZ_EXTRA1 = "biz_extra1";

    String BIZ_EXTRA2 = "biz_extra2";

    String ERR_CODE = "err_code";

    String ERR_MESSAGE = "err_message";

    String TRACE_ID = "trace_id";


    /**
     * 公共指标
      */
    String SHOP_ID  = "shop_id";

    /**
     * These common fields share keys with the BizPoint setters, so setting one twice keeps the
     * last value.
     */
    String SHOP_NAME = "shop_name";

    String BRAND_ID = "brand_id";

    String BRAND_NAME = "brand_name";

    String STORE_ID = "store_id";

    String STORE_SHOP_ID = "store_shop_id";

    String DEVICE_ID = "device_id";

    String DEVICE_MODEL = "device_model";

    String VERSION_CODE = "version_code";

    String VERSION_NAME = "version_name";





}
