/*
 * Declares the JNI entry points of the native slog library that the Java logging classes call:
 * setup with a main and a backup SLS config, business-point and custom-point writes, SQL queries,
 * local log file writes and configuration, degradation and disk-write limits, and debug switches.
 * The class keeps no Java state of its own, so every setting passed in is held on the native side.
 * Its static initializer loads the library the first time any member is used, before any native
 * method can be bound.
 */
package alsc.saas.pos.android.pos;

import alsc.saas.pos.android.pos.bean.SlsConfigInfo;

import java.util.HashMap;
import java.util.List;

public class NativeApi {

    static {
        try {
            // System.loadLibrary maps the short name slog to the platform file name (libslog.so on
            // Android), so renaming the built library unbinds every native method here.
            System.loadLibrary("slog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化 log c++
     *
     * @param mainSlsConfigInfo
     * @param backupSlsConfigInfo
     */
    public static native void nativeInit(SlsConfigInfo mainSlsConfigInfo,
                                         SlsConfigInfo backupSlsConfigInfo);

    /**
     * 写入Log
     */
    public static native void nativeWriteLog(int mlevel, String biz_action, String biz_category, String biz_property,
                                             String biz_extra1, String biz_extra2, String rt, String trace_id, String content,
                                             String log_level, String status, String err_code, String err_message,
                                             boolean over, boolean useMoniterContent, boolean customRt,
                                             boolean isSlsLogWriteToLocal, String[] lineKeys);

    /**
     * Takes the nativeWriteLog arguments in the same order, prefixed by ten shop, brand, store,
     * device and version strings; SLog.customPoint fills them from the point's own properties and
     * passes isSlsLogWriteToLocal as false.
     */
    public static native void nativeCustomWriteLog(int mlevel,
                                                   String shop_id, String shop_name,
                                                   String brand_id, String brand_name,
                                                   String store_id, String store_shop_id,
                                                   String device_id, String device_model, String version_code, String version_name,
                                                   String biz_action, String biz_category, String biz_property,
                                                   String biz_extra1, String biz_extra2, String rt, String trace_id, String content,
                                                   String log_level, String status, String err_code, String err_message,
                                                   boolean over, boolean useMoniterContent, boolean customRt,
                                                   boolean isSlsLogWriteToLocal,
                                                   String[] lineKeys);

    /**
     * 处理SLS的日志点，传入键、值、行键及日志级别
     */
    public static native void customSlsPoint(String[] keys, String[] values, String[] lineKeys,String logLevel);

    /**
     * 传入业务数据库的sql，并返回查询内容
     */
    public static native String getContentByExeSql(String sql);


    /**
     * Reached through LogHandler.setDbSecret, which swallows Exception thrown by this call.
     */
    public static native void nativeSetDbSecret(boolean isEncrpt);

    /**
     * 将本地日志写入磁盘中
     *
     * @param path
     * @param isAppend
     */
    public static native void nativeWriteLocalLog(String path, String password, String content, boolean isAppend);

    /**
     * 设置本地日志配置
     */
    public static native void nativeSetLocalLogConfig(String logPath, String password, int logPageSize,
                                                      int pageCacheLimit, int dataDayLimit, int fileSizeLimit, int maxCacheSize,
                                                      boolean isEncrpt, boolean isEncrptDb, boolean isCompressEncrpt,
                                                      boolean isSlsLogWriteToLocal);


    /**
     * 移除自定义点
     */
    public static native void removePoint(String key);

    /**
     * Takes the degradation configuration as a JSON string plus moniterUrlMap, a HashMap whose
     * values are lists of strings.
     */
    public static native void nativeSlsDegradationStrategy(String configJson,
                                                           HashMap<String, List<String>> moniterUrlMap);
    /**
     * Sets the same ten shop, brand, store, device and version values that nativeCustomWriteLog
     * takes per call, in the same order.
     */
    public static native void nativeSetBasicInfo(String shopId,
                                                 String shopName,
                                                 String brandId,
                                                 String brandName,
                                                 String storeId,
                                                 String storeShopId,
                                                 String deviceId,
                                                 String deviceModel,
                                                 String versionCode,
                                                 String versionName);

    public static native void setPrintSlsLog(boolean enable);

    /**
     * Its four int parameters appear in the same order as the fields of bean.DiskWriteConfigInfo.
     */
    public static native void nativeDiskWriteConfig(int slsLocalLimit,
                                                    int infoLocalLimit,
                                                    int debugLocalLimit,
                                                    int minWriteLimit);

    /**
     * 删除文件
     */
    public static  native int nativeRemoveFile(String path);
}
