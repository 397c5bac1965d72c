/*
 * Answers questions about the device's identity, Android level and optional hardware, and drives a
 * few board outputs. It compares Build fields and system properties with constants in Values.
 * Feature checks first ask ModelMatchXml when its file exists; a few then fall back to the rule
 * rows in Values.MODEL_NAME_MATCH_RULES, while the rest answer false. The LED, cash box,
 * scanner-light and DB9 methods test node paths from Nodes and write through Util or
 * Util.writeFile. Every call reads its properties again. The one exception is isSupportPSTN, which
 * stores its detection result in a persistent property.
 */
package com.jalsatra.onpos.utils;

import android.os.Build;
import android.util.Log;

import com.jalsatra.onpos.pstnmanager.PSTNManager;
import com.jalsatra.onpos.scannermanager.scannermodules.SoftwareDecodeScanner;
import com.alleza.cameradecode.ExternalSoftwareScanner;

public class Product {

    private static final String TAG = "OnPosProduct";
    private static final String BRAND_JALSATRA = "JalsaTra";
    private static final String MANUFACTURER_JALSATRA = "JalsaTra";
    private static final String BRAND_HONGYUN = "HongYun";


    /**
     * Build.VERSION.SDK is a string. If it does not parse as an integer, the stack trace is
     * printed and 0 is returned.
     */
    public static int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * This and the other isAndroidVersion checks test exact equality with one Values constant. A
     * device on a newer release than the named one therefore gets false.
     */
    public static boolean isAndroidVersion90() {
        return Values.ANDROID_SDK_VERSION_9_0 == getAndroidSDKVersion();
    }

    public static boolean isAndroidVersion81() {
        return Values.ANDROID_SDK_VERSION_8_1 == getAndroidSDKVersion();
    }

    public static boolean isAndroidVersion80() {
        return Values.ANDROID_SDK_VERSION_8_0 == getAndroidSDKVersion();
    }

    public static boolean isAndroidVersion71() {
        return Values.ANDROID_SDK_VERSION_7_1 == getAndroidSDKVersion();
    }

    public static boolean isAndroidVersion60() {
        return Values.ANDROID_SDK_VERSION_6_0 == getAndroidSDKVersion();
    }

    public static boolean isAndroidVersion51() {
        return Values.ANDROID_SDK_VERSION_5_1 == getAndroidSDKVersion();
    }

    public static boolean isAndroidVersion43() {
        return Values.ANDROID_SDK_VERSION_4_3 == getAndroidSDKVersion();
    }

    /**
     * @Prop(Values.PLATFORM_PROP)
     */
    public static boolean isOnPosMachine() {
        // Build.MODEL and the platform property are read once, up front. The same values serve
        // both the XML path and the table path.
        String model = android.os.Build.MODEL;
        String platform = getPlatformName();
        // 1. 依据固定文件来判定有没有SU信息
        if (ModelMatchXml.isXmlFileExist()) {
            return ModelMatchXml.isOnPosMachineByXml(model, platform);
        }
        // 2. 文件没有检测到便Fallback到内置的默认配置
        for (String[] tmp : Values.MODEL_NAME_MATCH_RULES) {

            // A rule row is used only if it has at least 9 entries. Entry 1 must equal the model
            // and entry 2 the platform, both compared exactly. When the XML file exists, this
            // table is never reached, even if the XML lookup returns false.
            if (tmp.length < 9 || !(model.equals(tmp[1]) && platform.equals(tmp[2]))) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * @Prop(ro.product.brand)
     */
    public static boolean isBrandJalsatra() {
        return BRAND_JALSATRA.equals(Build.BRAND);
    }

    public static boolean isBrandHongYun() {
        return BRAND_HONGYUN.equals(Build.BRAND);
    }

    /**
     * @Prop(ro.product.manufacturer)
     */
    public static boolean isManufacturerJalsatra() {
        return MANUFACTURER_JALSATRA.equals(Build.MANUFACTURER);
    }

    /**
     * @Prop(Values.ADDITIONAL_VERSION_PROP)
     */
    public static boolean isHaveAdditionalVersion() {
        // Any non-empty value of the property counts as an additional version. An empty value
        // gives false.
        String addi = SystemProperties.get(Values.ADDITIONAL_VERSION_PROP);
        return !"".equals(addi);
    }

    /**
     * @Prop(Values.PLATFORM_PROP)
     */
    public static String getPlatformName() {
        // The platform checks below all compare against this raw value. It is not cached, so each
        // check reads the property again.
        return SystemProperties.get(Values.PLATFORM_PROP);
    }

    /**
     * @Prop(Values.PRODUCT_PROP)
     */
    public static String getProductName() {
        return SystemProperties.get(Values.PRODUCT_PROP);
    }

    /**
     * @Prop(Values.PLATFORM_SOC_PROP)
     */
    public static String getPlatformSocName() {
        // This is the only platform read here that passes a default. That default is used when the
        // SoC property is absent.
        return SystemProperties.get(Values.PLATFORM_SOC_PROP, Values.PLATFORM_SOC_PROP_UNKNOWN);
    }

    /**
     * @Prop(Values.PLATFORM_PROP)
     */
    public static boolean isPlatformFSLIMX6() {
        String pformName = getPlatformName();
        return Values.PLATFORM_PROP_VALUE_FSLIMX6.equals(pformName);
    }

    /**
     * @Prop(Values.PLATFORM_PROP)
     */
    public static boolean isPlatformRK3288() {
        String pformName = getPlatformName();
        return Values.PLATFORM_PROP_VALUE_RK3288.equals(pformName);
    }

    /**
     * @Prop(Values.PLATFORM_PROP)
     */
    public static boolean isPlatformRK3399() {
        String pformName = getPlatformName();
        return Values.PLATFORM_PROP_VALUE_RK3399.equals(pformName);
    }

    /**
     * @Prop(Values.PLATFORM_PROP)
     */
    public static boolean isPlatformRK356X() {
        String pformName = getPlatformName();
        return Values.PLATFORM_PROP_VALUE_RK356X.equals(pformName);
    }

    /**
     * @Prop(Values.PLATFORM_PROP)
     */
    public static boolean isPlatformRK3368() {
        String pformName = getPlatformName();
        return Values.PLATFORM_PROP_VALUE_RK3368.equals(pformName);
    }

    /**
     * @Prop(Values.PLATFORM_SOC_PROP)
     */
    public static boolean isPlatformSOCRK3288W() {
        String pformName = getPlatformSocName();
        return Values.PLATFORM_PROP_VALUE_RK3288W.equals(pformName);
    }

    /**
     * @Prop(Values.PLATFORM_PROP)
     */
    public static boolean isPlatformS905D3() {
        String pformName = getPlatformName();
        return Values.PLATFORM_PROP_VALUE_S905D3.equals(pformName);
    }

    /**
     * @Prop(Values.PLATFORM_PROP)
     */
    public static boolean isPlatformMT6797() {
        String pformName = getPlatformName();
        return Values.PLATFORM_PROP_VALUE_MT6797.equals(pformName);
    }

    /**
     * @Prop(Values.PLATFORM_PROP)
     */
    public static boolean isPlatformSC138() {
        String pformName = getPlatformName();
        return Values.PLATFORM_PROP_VALUE_SC138.equals(pformName);
    }

    /**
     * @Prop(Values.PRODUCT_PROP)
     */
    public static boolean isProductFSLIMX6() {
        String productName = getProductName();
        // Either of two product values, the 5.1 variant included, counts as the FSLIMX6 product.
        return Values.PRODUCT_PROP_VALUE_FSLIMX6.equals(productName) || Values.PRODUCT_PROP_VALUE_FSLIMX6_5_1.equals(productName);
    }

    /**
     * @Prop(Values.PRODUCT_PROP)
     */
    public static boolean isProductRK3288DP700() {
        String productName = getProductName();
        return Values.PRODUCT_PROP_VALUE_DP700.equals(productName);
    }

    /**
     * @Prop(Values.PRODUCT_PROP)
     */
    public static boolean isProductRK3288DP760() {
        String productName = getProductName();
        return Values.PRODUCT_PROP_VALUE_DP760.equals(productName);
    }

    /**
     * @Prop(Values.PRODUCT_PROP)
     */
    public static boolean isProductRK3288DP960() {
        String productName = getProductName();
        return Values.PRODUCT_PROP_VALUE_DP960.equals(productName);
    }

    /**
     * @Prop(Values.PRODUCT_PROP)
     */
    public static boolean isProductRK3288DP900P() {
        String productName = getProductName();
        return Values.PRODUCT_PROP_VALUE_DP900P.equals(productName);
    }

    /**
     * @Prop(Values.PRODUCT_PROP)
     */
    public static boolean isProductRK3399EP900() {
        String productName = getProductName();
        return Values.PRODUCT_PROP_VALUE_EP900.equals(productName);
    }

    /**
     * @Prop(Values.PRODUCT_PROP)
     */
    public static boolean isProductRK3288DP780() {
        String productName = getProductName();
        return Values.PRODUCT_PROP_VALUE_DP780.equals(productName);
    }

    /**
     * @Prop(Values.PRODUCT_PROP)
     */
    public static boolean isProductRK3288DP980() {
        String productName = getProductName();
        return Values.PRODUCT_PROP_VALUE_DP980.equals(productName);
    }

    /**
     * @Prop(Values.PRODUCT_PROP)
     */
    public static boolean isProductRK3399EP800() {
        String productName = getProductName();
        return Values.PRODUCT_PROP_VALUE_EP800.equals(productName);
    }

    /**
     * @Prop(Values.PRODUCT_PROP)
     */
    public static boolean isProductRK3399FP900() {
        String productName = getProductName();
        return Values.PRODUCT_PROP_VALUE_FP900.equals(productName);
    }

    /**
     * @Prop(Values.PRODUCT_PROP)
     */
    public static boolean isProductRK3288HY1500() {
        String productName = getProductName();
        return Values.PRODUCT_PROP_VALUE_HY1500.equals(productName);
    }

    /**
     * @Prop(Values.PRODUCT_PROP)
     */
    public static boolean isProductRK3288HY1512() {
        String productName = getProductName();
        return Values.PRODUCT_PROP_VALUE_HY1512.equals(productName);
    }

    /**
     * @Prop(Values.PRODUCT_PROP)
     */
    public static boolean isProductRK3288EP820() {
        String productName = getProductName();
        return Values.PRODUCT_PROP_VALUE_EP820.equals(productName);
    }

    /**
     * @Prop(Values.PRODUCT_PROP)
     */
    public static boolean isProductRK3288DP782() {
        String productName = getProductName();
        return Values.PRODUCT_PROP_VALUE_DP782.equals(productName);
    }

    /**
     * @Prop(Values.PRODUCT_PROP)
     */
    public static boolean isProductRK3288EP960() {
        String productName = getProductName();
        return Values.PRODUCT_PROP_VALUE_EP960.equals(productName);
    }

    /**
     * @Prop(Values.PRODUCT_PROP)
     */
    public static boolean isProductRK3399EP920() {
        String productName = getProductName();
        return Values.PRODUCT_PROP_VALUE_EP920.equals(productName);
    }

    /**
     * @Prop(Values.PRODUCT_PROP)
     */
    public static boolean isProductRK3368HY1520() {
        String productName = getProductName();
        return Values.PRODUCT_PROP_VALUE_HY1520.equals(productName);
    }

    /**
     * @Prop(Values.PRODUCT_PROP)
     */
    public static boolean isProductRK3368HY1502() {
        String productName = getProductName();
        return Values.PRODUCT_PROP_VALUE_HY1502.equals(productName);
    }

    /**
     * @Prop(Values.PRODUCT_PROP)
     */
    public static boolean isProductRK3288HX1500() {
        // Both the RK3288 platform check and the product value must match. A device reporting the
        // HX1500 product on another platform gets false here.
        return (Product.isPlatformRK3288() && Values.PRODUCT_PROP_VALUE_HX1500.equals(Product.getProductName()));
    }

    /**
     * @Prop(Values.PRODUCT_PROP)
     */
    public static boolean isProductRK3368HX1500() {
        // This pairs the RK3368 platform with a separate product constant,
        // PRODUCT_PROP_VALUE_HX1500_32, rather than the one used for RK3288.
        return (Product.isPlatformRK3368() && Values.PRODUCT_PROP_VALUE_HX1500_32.equals(Product.getProductName()));
    }

    /**
     * @Prop(Values.PRODUCT_PROP)
     */
    public static boolean isProductRK3288HX1511F() {
        return (Product.isPlatformRK3288() && Values.PRODUCT_PROP_VALUE_HX1511F.equals(Product.getProductName()));
    }

    /**
     * @Prop(Values.PRODUCT_PROP)
     */
    public static boolean isProductS905D3WALLE() {
        return (Product.isPlatformS905D3() && Values.PRODUCT_PROP_VALUE_WALLE.equals(Product.getProductName()));
    }

    /**
     * @Prop(Values.PRODUCT_PROP)
     */
    public static boolean isProductRK3399GP900() {
        String productName = getProductName();
        return Values.PRODUCT_PROP_VALUE_GP900.equals(productName);
    }

    public static boolean isProductRK3288GP700() {
        String productName = getProductName();
        return Values.PRODUCT_PROP_VALUE_GP700.equals(productName);
    }

    public static String getScannerModuleName() {
        // The scanner id property is returned exactly as read, with no default passed.
        return SystemProperties.get("persist.sys.jalsatra.scanner.id");
    }

    public static boolean isSupportSoftwareScanner() {
        return SoftwareDecodeScanner.isSoftwareDecodeScanner();
    }

    /**
     * 是否支持扫码模块
     * @return
     */
    public static boolean isSupportScanner() {
        boolean ret = false;
        // With no XML file, this falls back to the rule table. Entry 5 of a row (at least 9
        // entries) must equal Values.STRING_SUPPORT, and only the model is matched, not the
        // platform.
        String model = android.os.Build.MODEL;
        // 1. 依据固定文件来判定有没有SU信息
        if (ModelMatchXml.isXmlFileExist()) {
            ret = ModelMatchXml.isItemSupportCheckByXml(model, "Scanner");
            return ret;
            // 2. 文件没有检测到便Fallback到内置的默认配置
        } else {
            for (String[] tmp : Values.MODEL_NAME_MATCH_RULES) {
                if (tmp.length < 9 || !(model.equals(tmp[1]) && Values.STRING_SUPPORT.equals(tmp[5]))) {
                    continue;
                }
                ret = true;
                break;
            }
            return ret;
        }
    }

    /**
     * 将Scan的hwid转换成具体的型号名称
     *
     * @param hwid
     * @return
     */
    public static String getRealNameByHwid(String hwid) {
        // A non-empty hwcfg model property takes priority over the hwid. Reaching the hwid check
        // means the property read returned "", so "GP700" becomes "GP701" and any other hwid
        // returns "".
        String name = SystemProperties.get("ro.kry.hwcfg.model", "");
        if (!"".equals(name)) {
            return name;
        }
        if ("GP700".equals(hwid)) {
            name = "GP701";
        }
        return name;
    }

    /**
     * 是否支持内置打印机
     *
     * @return
     */
    public static boolean isSupportInnerPrinter() {
        // A property value of "true" or "false" overrides detection. Any other value, including an
        // empty one, falls through to the XML. With no XML file the answer is false, because this
        // check has no table fallback.
        if ("true".equals(SystemProperties.get("persist.sys.jalsatra.innerprint"))) {
            return true;
        } else if ("false".equals(SystemProperties.get("persist.sys.jalsatra.innerprint"))) {
            return false;
        }
        boolean ret = false;
        String model = android.os.Build.MODEL;
        // 1. 依据固定文件来判定有没有SU信息
        if (ModelMatchXml.isXmlFileExist()) {
            // The XML check gets both Build.MODEL and the name mapped from it by
            // getRealNameByHwid, which may be "".
            ret = ModelMatchXml.isItemSupportCheckByXml(model, getRealNameByHwid(model), "InnerPrinter");
            // 2. 文件没有检测到依据信息采取默认行为
        }
        return ret;
    }

    /**
     * 是否支持调整切刀
     *
     * @return
     */
    public static boolean isSupportPrinterCutterAdjust() {
        // This check has no table fallback, so it always answers false on a device without the XML
        // file.
        boolean ret = false;
        String model = android.os.Build.MODEL;
        // 1. 依据固定文件来判定有没有SU信息
        if (ModelMatchXml.isXmlFileExist()) {
            ret = ModelMatchXml.isItemSupportCheckByXml(model, "PrinterCutterAdjust");
            // 2. 文件没有检测到依据信息采取默认行为
        }
        return ret;
    }

    /**
     * 是否拥有PSTN模块
     */
    public static boolean isSupportPSTN() {
        // Detection runs only while the property is neither "true" nor "false". The result is then
        // stored, so later calls return it without probing until the property is changed.
        if ("true".equals(SystemProperties.get("persist.sys.jalsatra.pstn"))) {
            return true;
        } else if ("false".equals(SystemProperties.get("persist.sys.jalsatra.pstn"))) {
            return false;
        }

        boolean ret = PSTNManager.pstnModuleDetect();
        if (ret) {
            SystemProperties.set("persist.sys.jalsatra.pstn", "true");
        } else {
            SystemProperties.set("persist.sys.jalsatra.pstn", "false");
        }
        return ret;
    }

    /**
     * 平板底座指示灯
     *
     * @param ledNum
     * @return
     */
    public static boolean isSupportPadLed(int ledNum) {
        // An LED counts as supported only if both its red and blue nodes are normal. Any ledNum
        // outside 1..4 gives false.
        if (1 == ledNum) {
            return !Nodes.isNodeAbnormalString(Nodes.getLed1Red()) && !Nodes.isNodeAbnormalString(Nodes.getLed1Blue());
        } else if (2 == ledNum) {
            return !Nodes.isNodeAbnormalString(Nodes.getLed2Red()) && !Nodes.isNodeAbnormalString(Nodes.getLed2Blue());
        } else if (3 == ledNum) {
            return !Nodes.isNodeAbnormalString(Nodes.getLed3Red()) && !Nodes.isNodeAbnormalString(Nodes.getLed3Blue());
        } else if (4 == ledNum) {
            return !Nodes.isNodeAbnormalString(Nodes.getLed4Red()) && !Nodes.isNodeAbnormalString(Nodes.getLed4Blue());
        }
        return false;
    }

    /**
     * 断电闪灯
     *
     * @return
     */
    public static boolean isSupportScannerFlickerLed() {
        // Support here means only that the scanner flicker-LED node path is normal. Nothing is
        // written to it.
        return !Nodes.isNodeAbnormalString(Nodes.getScannerFlickerLedPath());
    }

    /**
     * 是否支持扫码蜂鸣
     *
     * @return
     */
    public static boolean isSupportScannerBuzzer() {
        return !Nodes.isNodeAbnormalString(Nodes.getGpioScanBuzzer());
    }

    /**
     * 获取平板底座指示灯个数
     *
     * @return
     */
    public static int getPadLedNumber() {
        // The loop counts supported LEDs among numbers 1..4, so the result is 0..4. The supported
        // LEDs need not be consecutive: with only LEDs 1 and 3 present the count is 2.
        int number = 0;
        for (int i = 1; i <= 4; i++) {
            if (isSupportPadLed(i)) {
                number++;
            }
        }
        return number;
    }

    /**
     * 设置平板底座指示灯
     * @param ledNum
     * @param ledColor
     *              0 全部关闭, 1 亮红灯, 2 红蓝同亮, 3 亮蓝灯
     * @return
     */
    public static boolean setPadLed(int ledNum, int ledColor) {
        // The red/blue GPIO paths are chosen from ledNum. An unknown ledNum returns false before
        // any write.
        String ledRedGpio;
        String ledBlueGpio;

        if (1 == ledNum) {
            ledRedGpio = Nodes.getLed1Red();
            ledBlueGpio = Nodes.getLed1Blue();
        } else if (2 == ledNum) {
            ledRedGpio = Nodes.getLed2Red();
            ledBlueGpio = Nodes.getLed2Blue();
        } else if (3 == ledNum) {
            ledRedGpio = Nodes.getLed3Red();
            ledBlueGpio = Nodes.getLed3Blue();
        } else if (4 == ledNum) {
            ledRedGpio = Nodes.getLed4Red();
            ledBlueGpio = Nodes.getLed4Blue();
        } else {
            Log.w(TAG, "setPadLed ledNum: " + ledNum + " not recognize.");
            return false;
        }

        // Both nodes must be valid before anything is written, so an LED with only one colour node
        // is never partly driven.
        if (Nodes.isNodeAbnormalString(ledRedGpio) || Nodes.isNodeAbnormalString(ledBlueGpio)) {
            Log.w(TAG, "setPadLed ledNum: " + ledNum + " not support.");
            return false;
        }

        // ledColor maps to red/blue pairs: 0 gives off/off, 1 on/off, 2 on/on and 3 off/on. Once
        // the nodes are valid, any other value only logs a warning, writes nothing and still
        // returns true.
        if (0 == ledColor) {
            Util.SetGpio(ledRedGpio, false);
            Util.SetGpio(ledBlueGpio, false);
        } else if (1 == ledColor) {
            Util.SetGpio(ledRedGpio, true);
            Util.SetGpio(ledBlueGpio, false);
        } else if (2 == ledColor) {
            Util.SetGpio(ledRedGpio, true);
            Util.SetGpio(ledBlueGpio, true);
        } else if (3 == ledColor) {
            Util.SetGpio(ledRedGpio, false);
            Util.SetGpio(ledBlueGpio, true);
        } else {
            Log.w(TAG, "setPadLed ledColor: " + ledColor + " not recognize.");
        }
        return true;
    }

    /**
     * 关闭平板底座指示灯
     */
    public static void closeAllLed() {
        // The loop runs over LED numbers 1 to 4, and setPadLed writes nothing for an LED that is
        // not supported.
        for (int i = 1; i <= 4; i++) {
            setPadLed(i, 0);
        }
    }

    public static String getZKSupportName() {
        // The jalsatra dock font property is read first, and the eldalin property is used only
        // when the first is empty.
        String fontName = SystemProperties.get("persist.sys.jalsatra.dock.font", "");
        if ("".equals(fontName)) {
            fontName = SystemProperties.get("persist.sys.eldalin.dock.font", "");
            Log.w(TAG, "getZKSupportName -2- fontName: " + fontName);
        }

        // Matching is by prefix, in order, so "ZKGB2312_XX" gives "ZKGB2312". A value matching
        // neither prefix, or an empty one, gives "UNKNOWN".
        if (fontName.startsWith("ZKGB2312")) {
            return "ZKGB2312";
        } else if (fontName.startsWith("ZKGTGBK")) {
            return "ZKGTGBK";
        } else {
            return "UNKNOWN";
        }
    }

    /**
     * Both font checks call getZKSupportName, which reads both dock font properties again on every
     * call.
     */
    public static boolean isSupportZKGB2312() {
        String fontName = getZKSupportName();
        return "ZKGB2312".equals(fontName);
    }

    public static boolean isSupportZKGTGBK() {
        String fontName = getZKSupportName();
        return "ZKGTGBK".equals(fontName);
    }

    /**
     * The table fallback uses entry 7 of each row. As in isSupportScanner, only the model is
     * matched.
     */
    public static boolean isSupportWifiProbe() {
        boolean ret = false;
        String model = android.os.Build.MODEL;

        if (ModelMatchXml.isXmlFileExist()) {
            ret = ModelMatchXml.isItemSupportCheckByXml(model, "WifiProbe");
        } else {
            for (String[] tmp : Values.MODEL_NAME_MATCH_RULES) {
                if (tmp.length < 9 || !(model.equals(tmp[1]) && Values.STRING_SUPPORT.equals(tmp[7]))) {
                    continue;
                }
                ret = true;
                break;
            }
        }
        return ret;
    }

    public static boolean isSupportMemberCard() {
        // Only an explicit "false" vetoes member-card support. Unlike the inner printer property,
        // "true" does not force a yes, and detection continues. The table fallback uses entry 8.
        if ("false".equals(SystemProperties.get("ro.kry.support_membercard"))) {
            return false;
        }

        boolean ret = false;
        String model = android.os.Build.MODEL;

        if (ModelMatchXml.isXmlFileExist()) {
            ret = ModelMatchXml.isItemSupportCheckByXml(model, "MemberCard");
        } else {
            for (String[] tmp : Values.MODEL_NAME_MATCH_RULES) {
                if (tmp.length < 9 || !(model.equals(tmp[1]) && Values.STRING_SUPPORT.equals(tmp[8]))) {
                    continue;
                }
                ret = true;
                break;
            }
        }
        return ret;
    }

    public static boolean isSupportBoardCashbox() {
        // The board has a cash box if either cash-box node is normal.
        return !Nodes.isNodeAbnormalString(Nodes.getCashBox1()) || !Nodes.isNodeAbnormalString(Nodes.getCashBox2());
    }

    public static void doOpenCashBox() {
        // Each present cash-box node gets "100" written to it. With both present, both are written
        // in order, box 1 first.
        if (!Nodes.isNodeAbnormalString(Nodes.getCashBox1())) {
            Util.writeFile(Nodes.getCashBox1(), "100");
        }

        if (!Nodes.isNodeAbnormalString(Nodes.getCashBox2())) {
            Util.writeFile(Nodes.getCashBox2(), "100");
        }
    }

    /**
     * Both external-scanner methods delegate straight to ExternalSoftwareScanner and add no checks
     * of their own.
     */
    public static boolean isSupportExternalSoftwareScanner() {
        return ExternalSoftwareScanner.isExternalSoftwareDecodeScanner();
    }

    public static String getExtScannerModuleName() {
        return ExternalSoftwareScanner.getExternalSoftwareDecodeScannerName();
    }

    /**
     * Like the other XML-only checks that follow, this one answers false when the XML file is
     * absent, because there is no rule-table column for it.
     */
    public static boolean isSupportBoardSeparation() {
        boolean ret = false;
        String model = android.os.Build.MODEL;
        // 1. 依据固定文件来判定有没有SU信息
        if (ModelMatchXml.isXmlFileExist()) {
            ret = ModelMatchXml.isItemSupportCheckByXml(model, "BoardSeparation");
            // 2. 文件没有检测到依据信息采取默认行为
        }
        return ret;
    }

    /**
     * HardwareScanner is a separate XML key from the "Scanner" key in isSupportScanner, and it has
     * no table fallback.
     */
    public static boolean isSupportHWScanner() {
        boolean ret = false;
        String model = android.os.Build.MODEL;
        // 1. 依据固定文件来判定有没有SU信息
        if (ModelMatchXml.isXmlFileExist()) {
            ret = ModelMatchXml.isItemSupportCheckByXml(model, "HardwareScanner");
            // 2. 文件没有检测到依据信息采取默认行为
        }
        return ret;
    }

    /**
     * The USB host device check is XML-only and answers false without the file.
     */
    public static boolean isSupportUSBHostDevice() {
        boolean ret = false;
        String model = android.os.Build.MODEL;
        // 1. 依据固定文件来判定有没有SU信息
        if (ModelMatchXml.isXmlFileExist()) {
            ret = ModelMatchXml.isItemSupportCheckByXml(model, "USBHostDevice");
            // 2. 文件没有检测到依据信息采取默认行为
        }
        return ret;
    }

    /**
     * The inner battery and dock battery checks use separate XML keys. Either can be true without
     * the other.
     */
    public static boolean isSupportInnerBattery() {
        boolean ret = false;
        String model = android.os.Build.MODEL;
        // 1. 依据固定文件来判定有没有SU信息
        if (ModelMatchXml.isXmlFileExist()) {
            ret = ModelMatchXml.isItemSupportCheckByXml(model, "InnerBattery");
            // 2. 文件没有检测到依据信息采取默认行为
        }
        return ret;
    }

    public static boolean isSupportDockBattery() {
        boolean ret = false;
        String model = android.os.Build.MODEL;
        // 1. 依据固定文件来判定有没有SU信息
        if (ModelMatchXml.isXmlFileExist()) {
            ret = ModelMatchXml.isItemSupportCheckByXml(model, "DockBattery");
            // 2. 文件没有检测到依据信息采取默认行为
        }
        return ret;
    }

    /**
     * The speaker channel merge check is XML-only and answers false without the file.
     */
    public static boolean isSupportSpeakerChannelMerge() {
        boolean ret = false;
        String model = android.os.Build.MODEL;
        // 1. 依据固定文件来判定有没有SU信息
        if (ModelMatchXml.isXmlFileExist()) {
            ret = ModelMatchXml.isItemSupportCheckByXml(model, "SpeakerChannelMerge");
            // 2. 文件没有检测到依据信息采取默认行为
        }
        return ret;
    }

    public static boolean isSupportElecScaleTtyDB9Interface() {
        // The DB9 electronic-scale port counts as supported when its tty node path is normal.
        // Nothing is opened.
        return !Nodes.isNodeAbnormalString(Nodes.getTtyDb9());
    }
}
