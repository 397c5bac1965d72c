/*
 * Entry points that push logging setup into the native layer through NativeApi: device and shop
 * info, the two upload configs, local cache settings, the degradation strategy and console
 * printing. The full init sends basic info first, then copies each SLSConfig from the factory into
 * an SlsConfigInfo bean, hands both beans to nativeInit, and only then applies local cache
 * settings. All methods but setPrintSlsLog catch exceptions and print the stack trace, so a failed
 * setup is not reported to the caller.
 */
package alsc.saas.pos.android.pos.config;

import alsc.saas.pos.android.pos.NativeApi;
import alsc.saas.pos.android.pos.bean.BasicConfigInfo;
import alsc.saas.pos.android.pos.bean.LocalLogConfigInfo;
import alsc.saas.pos.android.pos.bean.SlsConfigInfo;

import java.util.HashMap;
import java.util.List;

/**
 * SLogConfig
 * @example
 * SLogConfig.init(slsConfigFactory,basicConfigInfo);
 */
public class SLogConfig {

    /**
     * Same as the three-argument init with no local cache settings, so nativeSetLocalLogConfig is
     * not called.
     */
    public static synchronized void init(SLSConfigFactory slsConfigFactory, BasicConfigInfo basicConfigInfo)  {
        init(slsConfigFactory,basicConfigInfo,null);
    }

    public static synchronized void init(SLSConfigFactory slsConfigFactory,
                                         BasicConfigInfo basicConfigInfo, LocalLogConfigInfo localLogConfigInfo) {
        try {
            //先初始化公共环境参数 再做 SLSConfig操作以及日志写入文件
            initBasicConfigInfo(basicConfigInfo);
            // With a null factory only the basic info is set: neither nativeInit nor the local
            // cache setup runs, so any local settings passed in are dropped.
            if (slsConfigFactory != null) {
                SlsConfigInfo slsConfigInfo = new SlsConfigInfo();
                SlsConfigInfo monitorSlsConfigInfo = new SlsConfigInfo();
                // Every getter call after the first returns the factory's cached config, so the
                // repeated calls below all read the same object.
                if (slsConfigFactory.getXLogSLSConfig() != null) {
                    slsConfigInfo.setAccessKey(slsConfigFactory.getXLogSLSConfig().getAccessKey());
                    slsConfigInfo.setEndPoint(slsConfigFactory.getXLogSLSConfig().getEndPoint());
                    slsConfigInfo.setLogStore(slsConfigFactory.getXLogSLSConfig().getLogStore());
                    slsConfigInfo.setName(slsConfigFactory.getXLogSLSConfig().getName());
                    slsConfigInfo.setProject(slsConfigFactory.getXLogSLSConfig().getProject());
                    slsConfigInfo.setSecretKey(slsConfigFactory.getXLogSLSConfig().getSecretKey());
                    slsConfigInfo.setWorkSpace(slsConfigFactory.getXLogSLSConfig().getWorkSpace());
                    slsConfigInfo.setSecurityToken(slsConfigFactory.getXLogSLSConfig().getSecurityToken());
                }
                if (slsConfigFactory.getMonitorSLSConfig() != null) {
                    monitorSlsConfigInfo.setAccessKey(slsConfigFactory.getMonitorSLSConfig().getAccessKey());
                    monitorSlsConfigInfo.setEndPoint(slsConfigFactory.getMonitorSLSConfig().getEndPoint());
                    monitorSlsConfigInfo.setLogStore(slsConfigFactory.getMonitorSLSConfig().getLogStore());
                    monitorSlsConfigInfo.setName(slsConfigFactory.getMonitorSLSConfig().getName());
                    monitorSlsConfigInfo.setProject(slsConfigFactory.getMonitorSLSConfig().getProject());
                    monitorSlsConfigInfo.setSecretKey(slsConfigFactory.getMonitorSLSConfig().getSecretKey());
                    monitorSlsConfigInfo.setWorkSpace(slsConfigFactory.getMonitorSLSConfig().getWorkSpace());
                    monitorSlsConfigInfo.setSecurityToken(slsConfigFactory.getMonitorSLSConfig().getSecurityToken());
                }
                // The beans are passed even when a field was never set on the builder, in which
                // case that field is null.
                NativeApi.nativeInit(slsConfigInfo, monitorSlsConfigInfo);
                //初始化sls本地config
                initLocalLogConfig(localLogConfigInfo);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Skips the factory and the basic info and passes ready-made beans straight to nativeInit;
     * local cache settings are not applied.
     */
    public static synchronized void init(SlsConfigInfo slsConfigInfo, SlsConfigInfo monitorSlsConfigInfo) {
        try {
            NativeApi.nativeInit(slsConfigInfo, monitorSlsConfigInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 自定义sls本地缓存配置
     * @param localLogConfigInfo
     */
    public static void  initLocalLogConfig(LocalLogConfigInfo localLogConfigInfo){
        if (localLogConfigInfo != null){
            try {
                // A null argument makes this method a silent no-op. The eleven settings are passed
                // positionally, so their order here must match the native method's parameter
                // order.
                NativeApi.nativeSetLocalLogConfig(localLogConfigInfo.getLogFilePath(), localLogConfigInfo.getPassword(),
                        localLogConfigInfo.getSeparateSize(), localLogConfigInfo.getWriteIntervalTime(),
                        localLogConfigInfo.getRetentionTime(), localLogConfigInfo.getRemainingSize(),
                        localLogConfigInfo.getLogCacheSize(), localLogConfigInfo.isEncrptDb(),
                        localLogConfigInfo.isEncrptContent(), localLogConfigInfo.isCompressEncrpt(),
                        localLogConfigInfo.getIsSlsLogWriteToLocal());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * sls基础环境参数配置 以及初始化
     * @param basicConfigInfo
     */
    public static void initBasicConfigInfo(BasicConfigInfo basicConfigInfo){
        if (basicConfigInfo != null) {
            try {
                // Ten values are passed positionally in the order of the native signature; null
                // fields of the bean are passed through unchanged.
                NativeApi.nativeSetBasicInfo(basicConfigInfo.getShopId(), basicConfigInfo.getShopName(), basicConfigInfo.getBrandId(),
                        basicConfigInfo.getBrandName(), basicConfigInfo.getStoreId(), basicConfigInfo.getStoreShopId(), basicConfigInfo.getDeviceId()
                        , basicConfigInfo.getDeviceModel(), basicConfigInfo.getVersionCode(), basicConfigInfo.getVersionName());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置降级策略
     * @param strategy
     * @param punishedWorkSpaceMap
     */
    public static void setSlsDegradationStrategy(String strategy, HashMap<String, List<String>> punishedWorkSpaceMap) {
        try {
            // Both arguments are passed unchanged, and any failure is printed rather than thrown.
            NativeApi.nativeSlsDegradationStrategy(strategy, punishedWorkSpaceMap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 是否打印sls日志
     * @param isPrint
     */
    public static void setPrintSlsLog(boolean isPrint) {
        // Unlike the other methods here, this call is not wrapped in a try block, so an exception
        // from the native side reaches the caller.
        NativeApi.setPrintSlsLog(isPrint);
    }
}
