/*
 * Builds one business tracking record: a mutable map of string fields plus flags and a usage code,
 * which callers fill through chained setters and then hand off with trace() or traceOver(). Each
 * named setter is a thin wrapper over kv with a fixed key from PointKey, and a later value for the
 * same key replaces the earlier one. A new point already carries log_level INFO and status "true".
 * Sending goes through SLog.traceBiz, which receives the whole object.
 */
package alsc.saas.pos.android.pos.utils;

import alsc.saas.pos.android.pos.SLog;
import alsc.saas.pos.android.pos.enums.LogLevel;
import alsc.saas.pos.android.pos.enums.Usage;

import android.util.ArrayMap;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public class BizPoint {

    /**
     * 是否使用moniterContent上报 默认false
     */
    private boolean isUseMoniterContent = false;

    /**
     * 是否自定义耗时
     */
    private boolean isCustomRt = false;

    /**
     * 是否使用公共基础指标content
     */
    private boolean isCommonBaseInfo = false;

    /**
     * sls 的使用场景
     */
    public int usage;

    /**
     * 相同kv埋点需要另外标记上报线签key
     */
    private String[] lineKeys;

    /**
     * Sets the finished flag without sending anything; trace() and traceOver() overwrite it when
     * they send.
     */
    public void setOver(boolean over) {
        isOver = over;
    }

    /**
     * sls 的指标数据
     */
    private final Map<String, String> properties;

    /**
     * 是否已经结束
     */
    private boolean isOver;

    /**
     * usage must be non-null, since its code is read here. The defaults are written through the
     * ordinary setters, so a caller can overwrite them, e.g. setStatus(false) afterwards leaves
     * status as "false".
     */
    public BizPoint(Usage usage) {
        this.usage = usage.getUsage();
        // ArrayMap keeps keys unique and iterates in its own internal order rather than insertion
        // order, which decides the order in getPropertyString.
        this.properties = new ArrayMap<>();
        setLogLevel(LogLevel.INFO);
        setStatus(true);
    }


    /**
     * 设置字段线key 供业务方对相同指标埋点做不同类型之间的区分
     */
    public BizPoint lineKey(String... lines) {
        // Every element must be non-null and non-empty; for example lineKey("a", "") throws with
        // index:1 and leaves the previous line keys in place. Passing null or no arguments is
        // accepted and makes isSetLineKey() false. The array is stored as given, so a caller that
        // passes its own array and changes it later changes these keys.
        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                if (lines[i] == null || lines[i].length() == 0) {
                    throw new IllegalArgumentException("Line must not be empty, index:" + i);
                }
            }
        }
        this.lineKeys = lines;
        return this;
    }

    public boolean isSetLineKey() {
        return lineKeys != null && lineKeys.length > 0;
    }

    /**
     * 获得sls的指标数据
     */
    public final String getProperty(String key, String defaultValue) {
        // A key stored with a null value also yields defaultValue, so the two cases cannot be told
        // apart here.
        String v = properties.get(key);
        return v != null ? v : defaultValue;
    }


    /**
     * 添加指标数据
     * @param key key
     * @param content value
     */
    public BizPoint kv(String key, String content){
        this.properties.put(key,content);
        return this;
    }

    /**
     * 推送 未结束 并追踪打印标识
     */
    public void trace(){
        traceInner(false);
    }

    /**
     * 推送结束 并追踪打印标识
     */
    public void traceOver(){
        traceInner(true);
    }

    /**
     * 记录是否结束 并追踪打印标识
     */
    private void traceInner(boolean isOver) {
        // The flag is set before the hand-off so SLog.traceBiz sees whether this is the final
        // report; calling trace() after traceOver() sets it back to false.
        this.isOver = isOver;
        SLog.traceBiz(this);
    }


    public final boolean isOver() {
        return isOver;
    }

    /**
     * 获取sls指标线key
     */
    public final String[] getLineKeys() {
        return lineKeys;
    }

    @Override
    public String toString() {
        // Example: usage 2, properties {a=1}, no line keys and not over gives Point{usage=2,
        // properties=[a:1], lines=null, isOver=false}.
        return "Point{" +
                "usage=" + usage +
                ", properties=" + getPropertyString() +
                ", lines=" + Arrays.toString(lineKeys) +
                ", isOver=" + isOver +
                '}';
    }

    /**
     * sls指标数据格式化拼接
     */
    private String getPropertyString() {
        // Entries are joined as key:value with commas and no trailing comma, e.g. [a:1,b:2]; an
        // empty map gives []. Null keys or values print as null.
        StringBuilder sb = new StringBuilder("[");
        Iterator<Map.Entry<String, String>> iterator = properties.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            sb.append(entry.getKey()).append(":").append(entry.getValue());
            if (iterator.hasNext()) {
                sb.append(",");
            }
        }
        sb.append("]");
        return sb.toString();
    }


    public boolean isUseMoniterContent() {
        return isUseMoniterContent;
    }

    public void setUseMoniterContent(boolean useMoniterContent) {
        isUseMoniterContent = useMoniterContent;
    }

    public boolean isCustomRt() {
        return isCustomRt;
    }

    public void setCustomRt(boolean isCustomRt) {
        this.isCustomRt = isCustomRt;
    }

    public boolean isCommonBaseInfo() {
        return isCommonBaseInfo;
    }

    public void setCommonBaseInfo(boolean isCommonBaseInfo) {
        this.isCommonBaseInfo = isCommonBaseInfo;
    }

    /**
     * Replaces the code set in the constructor; a null usage throws NullPointerException.
     */
    public void setUsage(Usage usage) {
        this.usage = usage.getUsage();
    }

    /**
     * 设置biz_action
     * @param bizAction bizAction
     * @return point点
     */
    public final BizPoint setBizAction(String bizAction){
        // Like the other named setters without a null check, a null value is stored as an entry
        // rather than skipped.
        kv(PointKey.BIZ_ACTION, bizAction);
        return this;
    }

    /**
     * 设置biz_category
     * @param bizCategory bizCategory
     * @return point点
     */
    public final BizPoint setBizCategory(String bizCategory){
        kv(PointKey.BIZ_CATEGORY, bizCategory);
        return this;
    }

    /**
     * 设置biz_property
     * @param bizProperty bizProperty
     * @return point点
     */
    public final BizPoint setBizProperty(String bizProperty){
        kv(PointKey.BIZ_PROPERTY, bizProperty);
        return this;
    }

    /**
     * 设置biz_extra1
     * @param bizExtra1 bizExtra1
     * @return point点
     */
    public final BizPoint setBizExtra1(String bizExtra1){
        kv(PointKey.BIZ_EXTRA1, bizExtra1);
        return this;
    }

    /**
     * Stored as a decimal string, e.g. 150 becomes "150".
     */
    public final BizPoint setRt(int rt){
        kv(PointKey.RT, String.valueOf(rt));
        return this;
    }

    /**
     * 设置biz_extra2
     * @param bizExtra2 bizExtra2
     * @return point点
     */
    public final BizPoint setBizExtra2(String bizExtra2){
        kv(PointKey.BIZ_EXTRA2, bizExtra2);
        return this;
    }

    public final BizPoint setLogLevel(LogLevel level){
        // A null level is ignored, leaving the previous level (INFO by default).
        if (level != null){
            String l = level.getLevel();
            kv(PointKey.LOG_LEVEL, l);
        }
        return this;
    }

    public final BizPoint setContent(String content){
        // Unlike most setters here, a null content is skipped instead of stored.
        if (content != null){
            kv(PointKey.CONTENT, content);
        }
        return this;
    }

    public final BizPoint setStatus(boolean status){
        // Writes the literal strings "true" or "false", the same form the String overload would
        // store.
        if (status){
            kv(PointKey.STATUS, "true");
        } else {
            kv(PointKey.STATUS, "false");
        }
        return this;
    }

    public final BizPoint setStatus(String status){
        kv(PointKey.STATUS, status);
        return this;
    }

    public final BizPoint setTraceId(String traceId){
        kv(PointKey.TRACE_ID, traceId);
        return this;
    }

    public final BizPoint setErrCode(String errCode){
        kv(PointKey.ERR_CODE, errCode);
        return this;
    }

    public final BizPoint setErrMessage(String errMessage){
        kv(PointKey.ERR_MESSAGE, errMessage);
        return this;
    }

    /**
     *
     * @return sls的使用场景
     */
    public int getUsage() {
        // Returns the numeric code taken from the Usage enum, not the enum itself.
        return usage;
    }

    /**
     * 设置sls公共参数shopId
     * @param shopId shopId
     * @return point点
     */
    public final BizPoint setShopId(String shopId){
        kv(PointKey.SHOP_ID, shopId);
        return this;
    }

    /**
     * 设置sls公共参数shopName
     * @param shopName shopName
     * @return point点
     */
    public final BizPoint setShopName(String shopName){
        kv(PointKey.SHOP_NAME, shopName);
        return this;
    }

    /**
     * 设置sls公共参数brandId
     * @param brandId brandId
     * @return point点
     */
    public final BizPoint setBrandId(String brandId){
        kv(PointKey.BRAND_ID, brandId);
        return this;
    }

    /**
     * 设置sls公共参数brandName
     * @param brandName brandName
     * @return point点
     */
    public final BizPoint setBrandName(String brandName){
        kv(PointKey.BRAND_NAME, brandName);
        return this;
    }

    /**
     * 设置sls公共参数storeId
     * @param storeId storeId
     * @return point点
     */
    public final BizPoint setStoreId(String storeId){
        kv(PointKey.STORE_ID, storeId);
        return this;
    }

    /**
     * 设置sls公共参数storeShopId
     * @param storeShopId storeShopId
     * @return point点
     */
    public final BizPoint setStoreShopId(String storeShopId){
        kv(PointKey.STORE_SHOP_ID, storeShopId);
        return this;
    }

    /**
     * 设置sls公共参数deviceId
     * @param deviceId deviceId
     * @return point点
     */
    public final BizPoint setDeviceId(String deviceId){
        kv(PointKey.DEVICE_ID, deviceId);
        return this;
    }

    /**
     * 设置sls公共参数设备方便查找
     * @param model
     * @return point点
     */
    public final BizPoint setDeviceModel(String model){
        kv(PointKey.DEVICE_MODEL, model);
        return this;
    }

    /**
     * 设置sls公共参数 用于排查app问题
     * @param versionCode versionCode
     * @return point点
     */
    public final BizPoint setVersionCode(String versionCode){
        kv(PointKey.VERSION_CODE, versionCode);
        return this;
    }

    /**
     * 设置sls公共参数 用于排查app问题
     * @param versionName versionName
     * @return point点
     */
    public final BizPoint setVersionName(String versionName){
        kv(PointKey.VERSION_NAME, versionName);
        return this;
    }

}
