/*
 * Static entry point that installs tracing once per process. init keeps the config factory in a
 * public fetcher, stores TracerWrapper's class name under the Tracer._TRACER_NAME system property,
 * and pushes shop, brand, store, version and device values as general key-values on Tracer.GET.
 * setIP stores the address that trace id generation later reads from system properties.
 */
package alsc.saas.pos.android.pos;

import alsc.saas.pos.android.pos.bean.BasicConfigInfo;
import alsc.saas.pos.android.pos.tracer.TracerWrapper;
import alsc.saas.pos.android.trace.Tracer;

public final class SLSTrace {

    private final static String TAG = SLSTrace.class.getSimpleName();

    private static boolean isPrintLog = false;

    public static boolean isIsPrintLog() {
        return isPrintLog;
    }

    public static void setPrintLog(boolean printLog) {
        isPrintLog = printLog;
    }

    public static void setIP(String ip) {
        // Read back by Utils.generateTraceId and BizTrace.generateTraceId; a null ip makes
        // System.setProperty throw NullPointerException.
        System.setProperty(Utils.TRACE_IP, ip);
    }

    public static void setBasicConfigInfo(BasicConfigInfo basicConfigInfo) {
        // A null argument is ignored. Each field is pushed only when non-empty, so an empty value
        // leaves any earlier setting for that key untouched.
        if (basicConfigInfo != null) {
            if (!Utils.isEmpty(basicConfigInfo.getShopId())) {
                Tracer.GET.setGeneralKv(PointKey.SHOP_ID, basicConfigInfo.getShopId());
            }
            if (!Utils.isEmpty(basicConfigInfo.getShopName())) {
                Tracer.GET.setGeneralKv(PointKey.SHOP_NAME, basicConfigInfo.getShopName());
            }
            if (!Utils.isEmpty(basicConfigInfo.getBrandId())) {
                Tracer.GET.setGeneralKv(PointKey.BRAND_ID, basicConfigInfo.getBrandId());
            }
            if (!Utils.isEmpty(basicConfigInfo.getBrandName())) {
                Tracer.GET.setGeneralKv(PointKey.BRAND_NAME, basicConfigInfo.getBrandName());
            }
            if (!Utils.isEmpty(basicConfigInfo.getStoreId())) {
                Tracer.GET.setGeneralKv(PointKey.STORE_ID, basicConfigInfo.getStoreId());
            }
            if (!Utils.isEmpty(basicConfigInfo.getStoreShopId())) {
                Tracer.GET.setGeneralKv(PointKey.STORE_SHOP_ID, basicConfigInfo.getStoreShopId());
            }
            if (!Utils.isEmpty(basicConfigInfo.getVersionCode())) {
                Tracer.GET.setGeneralKv(PointKey.VERSION_CODE, basicConfigInfo.getVersionCode());
            }
            if (!Utils.isEmpty(basicConfigInfo.getVersionName())) {
                Tracer.GET.setGeneralKv(PointKey.VERSION_NAME, basicConfigInfo.getVersionName());
            }
            if (!Utils.isEmpty(basicConfigInfo.getDeviceModel())) {
                Tracer.GET.setGeneralKv(PointKey.DEVICE_MODEL, basicConfigInfo.getDeviceModel());
            }
            if (!Utils.isEmpty(basicConfigInfo.getDeviceId())) {
                Tracer.GET.setGeneralKv(PointKey.DEVICE_ID, basicConfigInfo.getDeviceId());
            }

        }

    }


    public static synchronized void init(SLSConfigFactory slsConfigFactory, BasicConfigInfo basicConfigInfo) {
        // The property doubles as the once-only guard: if it is already set, the factory and basic
        // info given here are dropped and only a console line is printed.
        String tracer = System.getProperty(Tracer._TRACER_NAME);
        if (null == tracer) {
            // A null factory is accepted here and fails only later, in getSLSConfigFactory.
            SLSTrace.slsConfigFactoryFetcher = new SLSConfigFactoryFetcher(slsConfigFactory);
            System.setProperty(Tracer._TRACER_NAME, TracerWrapper.class.getName());
            setBasicConfigInfo(basicConfigInfo);
        } else {
            System.out.println(TAG + "-TracerGL-Tracer is exist:" + tracer);
        }
    }

    /**
     * Null until the first successful init.
     */
    public static SLSConfigFactoryFetcher slsConfigFactoryFetcher;

    public static class SLSConfigFactoryFetcher {
        private final SLSConfigFactory slsConfigFactory;

        private SLSConfigFactoryFetcher(SLSConfigFactory slsConfigFactory) {
            this.slsConfigFactory = slsConfigFactory;
        }

        public SLSConfigFactory getSLSConfigFactory() {
            // Throws NullPointerException when init was given a null factory.
            if (!(slsConfigFactory != null)) {
                throw new NullPointerException(SLSConfigFactory.class.getSimpleName() + " is null, please install at first");
            }
            return slsConfigFactory;
        }
    }

}
