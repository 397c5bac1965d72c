/*
 * Holds the hardware catalogue shared by the device helpers: Android property keys and the values
 * they may hold, one PRODUCT_INDEX number per board variant, and per-variant tables of sysfs and
 * /dev paths for GPIO lines, serial ports, USB ports, LEDs, SD card, dock, PSTN, buzzers, scanner
 * LEDs and member-card parts. PRODUCT_NAME_MATCH_RULES ties each PRODUCT_INDEX to a product name,
 * an Android SDK level and a platform, and that same index is the row number in every per-variant
 * table, so each of those tables keeps 15 rows in index order. MODEL_NAME_MATCH_RULES is a
 * separate lookup keyed by model name that carries feature flags. The remainder are status codes,
 * bit masks, serial-port settings and LED enums; the class has no instance state and getSDKVersion
 * is its only method.
 */
package com.jalsatra.onpos.utils;

public class Values {

    // platform props
    public static String PLATFORM_SOC_PROP = "ro.rk.soc";
    /**
     * The "unknown" marker for the platform column of PRODUCT_NAME_MATCH_RULES; rows 0, 1, 2, 5
     * and 6 carry it there, so those variants are told apart by name and SDK level instead of by
     * platform.
     */
    public static String PLATFORM_SOC_PROP_UNKNOWN = "unknown";
    /**
     * Standard Android build property naming the board platform; the PLATFORM_PROP_VALUE_* strings
     * further down are the values stored for it in both rule tables.
     */
    public static String PLATFORM_PROP = "ro.board.platform";

    /**
     * A String, unlike the int SDK levels below: column 2 of PRODUCT_NAME_MATCH_RULES holds every
     * level as text (Integer.toString(22) gives "22"), and only row 0 puts this "unknown" there,
     * so that column is compared as strings.
     */
    public static String ANDROID_SDK_VERSION_UNKNOWN = "unknown";
    // product name prop
    public static String PRODUCT_PROP = "ro.build.product";

    // additional version prop
    public static String ADDITIONAL_VERSION_PROP = "ro.default.additional-version";



    // product.index (board implemention index)
    public static int PRODUCT_INDEX_UNKNOWN = 0;
    /**
     * Indices run 0 to 14 without gaps and serve two roles: column 0 of PRODUCT_NAME_MATCH_RULES
     * stores each as a decimal string, and each per-variant node table uses it as its row number.
     * A new variant therefore needs index 15 plus a row appended, in the same position, to each of
     * those tables.
     */
    public static int PRODUCT_INDEX_FSLIMX6_5_1 = 1;
    public static int PRODUCT_INDEX_FSLIMX6_4_3 = 2;
    public static int PRODUCT_INDEX_RK3288_DP700 = 3;
    public static int PRODUCT_INDEX_RK3288_DP960 = 4;
    public static int PRODUCT_INDEX_RK3399_EP900_6_0 = 5;
    public static int PRODUCT_INDEX_RK3399_EP900_7_1 = 6;
    public static int PRODUCT_INDEX_RK3288_DP760 = 7;
    public static int PRODUCT_INDEX_RK3288_DP900P = 8;
    public static int PRODUCT_INDEX_RK3288W_DP700 = 9;
    public static int PRODUCT_INDEX_RK3288W_DP960 = 10;
    public static int PRODUCT_INDEX_RK3288W_DP760 = 11;
    public static int PRODUCT_INDEX_RK3288W_DP900P = 12;
    public static int PRODUCT_INDEX_RK3288_DP780 = 13;
    public static int PRODUCT_INDEX_RK3288W_DP780 = 14;

    // android sdk version
    public static int ANDROID_SDK_VERSION_4_3 = 18;
    /**
     * Android API levels, the numbers reported as Build.VERSION.SDK_INT, named after the release
     * they belong to; for example API level 25 is Android 7.1, which is what separates the two
     * EP900 rows of PRODUCT_NAME_MATCH_RULES.
     */
    public static int ANDROID_SDK_VERSION_5_1 = 22;
    public static int ANDROID_SDK_VERSION_6_0 = 23;
    public static int ANDROID_SDK_VERSION_7_1 = 25;
    public static int ANDROID_SDK_VERSION_8_0 = 26;
    public static int ANDROID_SDK_VERSION_8_1 = 27;
    public static int ANDROID_SDK_VERSION_9_0 = 28;

    // prop value
    public static String PRODUCT_PROP_VALUE_UNKNOWN = "unknown";
    /**
     * Lowercase product-name strings as stored in column 1 of PRODUCT_NAME_MATCH_RULES. One name
     * can serve several variants: "dp700" appears in rows 3 and 9, and "ep900" in rows 5 and 6, so
     * the name alone does not pick a PRODUCT_INDEX.
     */
    public static String PRODUCT_PROP_VALUE_FSLIMX6 = "sabresd_6dq"; // android 4.3
    public static String PRODUCT_PROP_VALUE_FSLIMX6_5_1 = "dp900"; // android 5.1
    public static String PRODUCT_PROP_VALUE_WALLE = "walle";
    public static String PRODUCT_PROP_VALUE_DP700 = "dp700";
    public static String PRODUCT_PROP_VALUE_DP760 = "dp760";
    public static String PRODUCT_PROP_VALUE_DP780 = "dp780";
    public static String PRODUCT_PROP_VALUE_DP782 = "dp782";
    public static String PRODUCT_PROP_VALUE_DP960 = "dp960";
    public static String PRODUCT_PROP_VALUE_DP980 = "dp980";
    public static String PRODUCT_PROP_VALUE_DP900P = "dp900p";
    public static String PRODUCT_PROP_VALUE_EP900 = "ep900";
    public static String PRODUCT_PROP_VALUE_HX1500_32 = "hx1500_32";
    public static String PRODUCT_PROP_VALUE_EP920 = "ep920";
    public static String PRODUCT_PROP_VALUE_EP960 = "ep960";
    public static String PRODUCT_PROP_VALUE_HY1500 = "hy1500";
    public static String PRODUCT_PROP_VALUE_FP900 = "fp900";
    public static String PRODUCT_PROP_VALUE_HY1512 = "hy1512";
    public static String PRODUCT_PROP_VALUE_HX1511F = "hx1511f";
    public static String PRODUCT_PROP_VALUE_HX1500 = "hx1500";
    public static String PRODUCT_PROP_VALUE_EP820 = "ep820";
    public static String PRODUCT_PROP_VALUE_GP900 = "gp900";
    public static String PRODUCT_PROP_VALUE_HY1502 = "hy1502_32";
    public static String PRODUCT_PROP_VALUE_HY1520 = "hy1520_32";
    public static String PRODUCT_PROP_VALUE_EP800 = "ep800";
    public static String PRODUCT_PROP_VALUE_GP700 = "gp700";

    // platform prop value
    public static String PLATFORM_PROP_VALUE_FSLIMX6 = "imx6";
    /**
     * "rk3288" is a prefix of "rk3288w", so only an exact comparison against the platform column
     * tells the RK3288 rows of PRODUCT_NAME_MATCH_RULES from their RK3288W twins (for example row
     * 3 from row 9, both "dp700" at SDK "22").
     */
    public static String PLATFORM_PROP_VALUE_RK3288 = "rk3288";
    public static String PLATFORM_PROP_VALUE_RK3368 = "rk3368";
    public static String PLATFORM_PROP_VALUE_RK3399 = "rk3399";
    public static String PLATFORM_PROP_VALUE_RK356X = "rk356x";
    public static String PLATFORM_PROP_VALUE_RK3288W = "rk3288w";
    public static String PLATFORM_PROP_VALUE_MT6797 = "mt6797";
    public static String PLATFORM_PROP_VALUE_S905D3 = "s905d3";
    public static String PLATFORM_PROP_VALUE_SC138 = "trinket";


    // OnPosPadServer exist flag
    public static final String ONPOSPADSERVER_EXIST = "persist.sys.padserver.exist";
    // pstn exist flag
    public static final String MODULES_PSTN_SUPPORT = "persist.sys.jalsatra.pstn";
    // inner printer exist flag
    public static final String MODULES_INNERPRINTER_SUPPORT = "persist.sys.jalsatra.innerprint";
    // membercard prop
    public static final String MODULES_PROP_MEMBERCARD_SUPPORT = "ro.kry.support_membercard";

    // OnPosPadServer package name
    public static final String PACKAGENAME_ONPOSPADSERVER = "com.jalsatra.onpos.onpospadserver";

    // scanner id
    public static final String MODULES_SCANNER_ID = "persist.sys.jalsatra.scanner.id";
    // USB Port list split array
    public static final String USBPORT_SPLIT_ARRAY = "#";
    // get return invalid
    public static final int RETURN_INVALID = -1;
    // product rules : 产品索引, 产品名(ro.build.product), Android SDK版本, 硬件平台
    public static final String[][] PRODUCT_NAME_MATCH_RULES = {
            {Integer.toString(PRODUCT_INDEX_UNKNOWN), PRODUCT_PROP_VALUE_UNKNOWN, ANDROID_SDK_VERSION_UNKNOWN, PLATFORM_SOC_PROP_UNKNOWN}, // 未知产品
            {Integer.toString(PRODUCT_INDEX_FSLIMX6_5_1), PRODUCT_PROP_VALUE_FSLIMX6_5_1, Integer.toString(ANDROID_SDK_VERSION_5_1), PLATFORM_SOC_PROP_UNKNOWN}, // DP900(android5.1)
            {Integer.toString(PRODUCT_INDEX_FSLIMX6_4_3), PRODUCT_PROP_VALUE_FSLIMX6, Integer.toString(ANDROID_SDK_VERSION_4_3), PLATFORM_SOC_PROP_UNKNOWN}, // DP900(Android4.3)
            {Integer.toString(PRODUCT_INDEX_RK3288_DP700), PRODUCT_PROP_VALUE_DP700, Integer.toString(ANDROID_SDK_VERSION_5_1), PLATFORM_PROP_VALUE_RK3288}, // DP700(android5.1)
            {Integer.toString(PRODUCT_INDEX_RK3288_DP960), PRODUCT_PROP_VALUE_DP960, Integer.toString(ANDROID_SDK_VERSION_5_1), PLATFORM_PROP_VALUE_RK3288}, // DP960(android5.1)
            {Integer.toString(PRODUCT_INDEX_RK3399_EP900_6_0), PRODUCT_PROP_VALUE_EP900, Integer.toString(ANDROID_SDK_VERSION_6_0), PLATFORM_SOC_PROP_UNKNOWN}, // EP900(android6.0)
            {Integer.toString(PRODUCT_INDEX_RK3399_EP900_7_1), PRODUCT_PROP_VALUE_EP900, Integer.toString(ANDROID_SDK_VERSION_7_1), PLATFORM_SOC_PROP_UNKNOWN}, // EP900(android7.1)
            {Integer.toString(PRODUCT_INDEX_RK3288_DP760), PRODUCT_PROP_VALUE_DP760, Integer.toString(ANDROID_SDK_VERSION_5_1), PLATFORM_PROP_VALUE_RK3288}, // DP760(Android5.1)
            {Integer.toString(PRODUCT_INDEX_RK3288_DP900P), PRODUCT_PROP_VALUE_DP900P, Integer.toString(ANDROID_SDK_VERSION_5_1), PLATFORM_PROP_VALUE_RK3288}, // DP900P(Android5.1)
            {Integer.toString(PRODUCT_INDEX_RK3288W_DP700), PRODUCT_PROP_VALUE_DP700, Integer.toString(ANDROID_SDK_VERSION_5_1), PLATFORM_PROP_VALUE_RK3288W}, // DP700W(android5.1)
            {Integer.toString(PRODUCT_INDEX_RK3288W_DP960), PRODUCT_PROP_VALUE_DP960, Integer.toString(ANDROID_SDK_VERSION_5_1), PLATFORM_PROP_VALUE_RK3288W}, // DP960W(android5.1)
            {Integer.toString(PRODUCT_INDEX_RK3288W_DP760), PRODUCT_PROP_VALUE_DP760, Integer.toString(ANDROID_SDK_VERSION_5_1), PLATFORM_PROP_VALUE_RK3288W}, // DP760W(Android5.1)
            {Integer.toString(PRODUCT_INDEX_RK3288W_DP900P), PRODUCT_PROP_VALUE_DP900P, Integer.toString(ANDROID_SDK_VERSION_5_1), PLATFORM_PROP_VALUE_RK3288W}, // DP900PW(Android5.1)
            {Integer.toString(PRODUCT_INDEX_RK3288_DP780), PRODUCT_PROP_VALUE_DP780, Integer.toString(ANDROID_SDK_VERSION_5_1), PLATFORM_PROP_VALUE_RK3288}, // DP780(android5.1)
            {Integer.toString(PRODUCT_INDEX_RK3288W_DP780), PRODUCT_PROP_VALUE_DP780, Integer.toString(ANDROID_SDK_VERSION_5_1), PLATFORM_PROP_VALUE_RK3288W}, // DP780W (android5.1)
    };
    // match index for product rules
    public static final int PRODUCT_NAME_MATCH_INDEX_PRODUCT_NAME_INDEX = 0;
    /**
     * Column positions inside each PRODUCT_NAME_MATCH_RULES row: {index, product name, SDK level,
     * platform}, all as strings. Row 9 reads {"9", "dp700", "22", "rk3288w"}, and parsing column 0
     * back to an int gives the row number used in the node tables.
     */
    public static final int PRODUCT_NAME_MATCH_INDEX_PRODUCT_NAME = 1;
    public static final int PRODUCT_NAME_MATCH_INDEX_SDK_VERSION = 2;
    /**
     * The platform column; where it holds PLATFORM_SOC_PROP_UNKNOWN the row does not pin a
     * platform, while rows 3, 4, 7, 8, 13 pin "rk3288" and rows 9 to 12 and 14 pin "rk3288w".
     */
    public static final int PRODUCT_NAME_MATCH_INDEX_SOC_VERSION = 3;
    /**
     * Width of every PRODUCT_NAME_MATCH_RULES row; each of the 15 rows has exactly these four
     * entries.
     */
    public static final int PRODUCT_NAME_MATCH_RULES_LENGTH = 4;

    // model name match rules : Model(硬件平台型号),Product(产品型号),Platform(硬件平台),4G(是否有4G功能),Pstn(是否带固话功能),
    // Scanner(是否带扫码功能),HwScanner(是否带有硬件扫码功能),WifiProbe(是否带有WiFi探针功能),member(是否有会员接口)
    public static String STRING_UNKNOWN = "unknown";
    /**
     * Values of the six flag columns of MODEL_NAME_MATCH_RULES. The node tables below spell
     * "unknown" and "not-support" as literals rather than through these fields, so reassigning
     * these fields changes the flag tests but not the tables.
     */
    public static String STRING_SUPPORT = "support";
    public static String STRING_NOT_SUPPORT = "not-support";

    /**
     * Keyed by model name in column 0, not by PRODUCT_INDEX, so its 16 rows need not line up with
     * the per-variant node tables. Each row is {model, base model, platform, 4G, PSTN, scanner,
     * hardware scanner, WiFi probe, member card}; for example the DP971 row reads base "DP960",
     * platform "rk3288", no 4G, PSTN supported, scanner and hardware scanner supported, no WiFi
     * probe, no member card.
     */
    public final static String[][] MODEL_NAME_MATCH_RULES = {
            // DP900 had not support pstn setting.
            {"DP900", "DP900", PLATFORM_PROP_VALUE_FSLIMX6, STRING_SUPPORT, STRING_NOT_SUPPORT, STRING_SUPPORT, STRING_SUPPORT, STRING_NOT_SUPPORT, STRING_NOT_SUPPORT},// DP900
            {"DP910", "DP900", PLATFORM_PROP_VALUE_FSLIMX6, STRING_SUPPORT, STRING_SUPPORT, STRING_SUPPORT, STRING_SUPPORT, STRING_NOT_SUPPORT, STRING_NOT_SUPPORT},// DP910
            {"DP700", "DP700", PLATFORM_PROP_VALUE_RK3288, STRING_SUPPORT, STRING_NOT_SUPPORT, STRING_SUPPORT, STRING_SUPPORT, STRING_NOT_SUPPORT, STRING_NOT_SUPPORT},// DP700
            {"DP701", "DP700", PLATFORM_PROP_VALUE_RK3288, STRING_NOT_SUPPORT, STRING_NOT_SUPPORT, STRING_SUPPORT, STRING_SUPPORT, STRING_NOT_SUPPORT, STRING_NOT_SUPPORT},// DP701
            {"DP960", "DP960", PLATFORM_PROP_VALUE_RK3288, STRING_SUPPORT, STRING_NOT_SUPPORT, STRING_SUPPORT, STRING_SUPPORT, STRING_NOT_SUPPORT, STRING_NOT_SUPPORT},// DP960
            {"DP961", "DP960", PLATFORM_PROP_VALUE_RK3288, STRING_NOT_SUPPORT, STRING_NOT_SUPPORT, STRING_SUPPORT, STRING_SUPPORT, STRING_NOT_SUPPORT, STRING_NOT_SUPPORT},// DP961
            {"DP970", "DP960", PLATFORM_PROP_VALUE_RK3288, STRING_SUPPORT, STRING_SUPPORT, STRING_SUPPORT, STRING_SUPPORT, STRING_NOT_SUPPORT, STRING_NOT_SUPPORT},// DP970
            {"DP971", "DP960", PLATFORM_PROP_VALUE_RK3288, STRING_NOT_SUPPORT, STRING_SUPPORT, STRING_SUPPORT, STRING_SUPPORT, STRING_NOT_SUPPORT, STRING_NOT_SUPPORT},// DP971
            {"EP900", "EP900", PLATFORM_PROP_VALUE_RK3399, STRING_SUPPORT, STRING_NOT_SUPPORT, STRING_SUPPORT, STRING_NOT_SUPPORT, STRING_SUPPORT, STRING_SUPPORT},// EP900
            {"EP901", "EP900", PLATFORM_PROP_VALUE_RK3399, STRING_NOT_SUPPORT, STRING_NOT_SUPPORT, STRING_SUPPORT, STRING_NOT_SUPPORT, STRING_SUPPORT, STRING_SUPPORT},// EP901
            {"DP760", "DP760", PLATFORM_PROP_VALUE_RK3288, STRING_SUPPORT, STRING_NOT_SUPPORT, STRING_SUPPORT, STRING_NOT_SUPPORT, STRING_NOT_SUPPORT, STRING_NOT_SUPPORT},// DP760
            {"DP761", "DP760", PLATFORM_PROP_VALUE_RK3288, STRING_NOT_SUPPORT, STRING_NOT_SUPPORT, STRING_SUPPORT, STRING_NOT_SUPPORT, STRING_NOT_SUPPORT, STRING_NOT_SUPPORT},// DP761
            {"DP900P", "DP900P", PLATFORM_PROP_VALUE_RK3288, STRING_NOT_SUPPORT, STRING_NOT_SUPPORT, STRING_SUPPORT, STRING_SUPPORT, STRING_NOT_SUPPORT, STRING_NOT_SUPPORT},// DP900P
            {"DP910P", "DP900P", PLATFORM_PROP_VALUE_RK3288, STRING_NOT_SUPPORT, STRING_SUPPORT, STRING_SUPPORT, STRING_SUPPORT, STRING_NOT_SUPPORT, STRING_NOT_SUPPORT},// DP910P
            {"DP780", "DP780", PLATFORM_PROP_VALUE_RK3288, STRING_SUPPORT, STRING_NOT_SUPPORT, STRING_SUPPORT, STRING_NOT_SUPPORT, STRING_NOT_SUPPORT, STRING_NOT_SUPPORT},// DP780
            {"DP781", "DP780", PLATFORM_PROP_VALUE_RK3288, STRING_NOT_SUPPORT, STRING_NOT_SUPPORT, STRING_SUPPORT, STRING_NOT_SUPPORT, STRING_NOT_SUPPORT, STRING_NOT_SUPPORT},// DP781
    };
    // match index for model name
    public static final int MODEL_NAME_RULES_INDEX_REALNAME = 0;
    /**
     * Uppercase base model grouping related models: DP960, DP961, DP970 and DP971 all map to
     * "DP960". These differ in case from the lowercase PRODUCT_PROP_VALUE_* strings, so a direct
     * comparison between the two sets fails unless case is ignored.
     */
    public static final int MODEL_NAME_RULES_INDEX_BASENAME = 1;
    public static final int MODEL_NAME_RULES_INDEX_PLATFORM = 2;
    /**
     * Each model whose name ends in "1" (DP701, DP961, DP971, EP901, DP761, DP781) has
     * "not-support" here, and its sibling ending in "0" differs from it in this column only.
     */
    public static final int MODEL_NAME_RULES_INDEX_4G_SUPPORT = 3;
    public static final int MODEL_NAME_RULES_INDEX_PSTN_SUPPORT = 4;
    public static final int MODEL_NAME_RULES_INDEX_SCANNER_SUPPORT = 5;
    public static final int MODEL_NAME_RULES_INDEX_HW_SCANNER_SUPPORT = 6;
    /**
     * Only the EP900 and EP901 rows mark WiFi probe and member card as supported; correspondingly
     * MEMBERCARD_NODES has real paths only in rows 5 and 6, the two EP900 product indices.
     */
    public static final int MODEL_NAME_RULES_INDEX_WIFI_PROBE = 7;
    public static final int MODEL_NAME_RULES_INDEX_MEMBERCARD = 8;
    /**
     * Width of every MODEL_NAME_MATCH_RULES row; each of the 16 rows has these nine entries.
     */
    public static final int MODEL_NAME_RULES_LENGTH = 9;

    // gpio control nodes; the node tables below hold one row per product index
    public static int INDEX_GPIO_MCU_BOOT0 = 0;
    public static int INDEX_GPIO_MCU_RESET = 1;
    public static int INDEX_GPIO_SCANNER_TRIGGER = 2;
    public static int INDEX_GPIO_EXT_SPK_DET = 3;
    /**
     * Column positions 0 to 4 inside each GPIO_CONTROL_NODES row; INDEX_GPIO_MCU_BOOT0 is column
     * 0.
     */
    public static int INDEX_GPIO_LOUDSPEAK_ONOFF = 4;
    /**
     * Text values for the GPIO nodes, kept as strings like the node paths they go with rather than
     * as ints.
     */
    public static String GPIO_CONTROL_ON = "1";
    public static String GPIO_CONTROL_OFF = "0";
    /**
     * Indexed as GPIO_CONTROL_NODES[productIndex][INDEX_GPIO_*]. Rows 1 and 2 use ak-signals
     * paths, rows 3 to 14 rk_signal paths. Entries can be "not-support" as well as "unknown":
     * GPIO_CONTROL_NODES[4][INDEX_GPIO_EXT_SPK_DET] is "/sys/class/switch/h2w/state" but the same
     * column in row 3 is "not-support", so a caller must rule out both markers before opening the
     * path.
     */
    public static String[][] GPIO_CONTROL_NODES = {
            {"unknown", "unknown", "unknown", "unknown", "unknown"},
            {"/sys/class/misc/ak-signals/device/mcu_boot0", "/sys/class/misc/ak-signals/device/mcu_reset", "/sys/class/misc/ak-signals/device/scaner_trigger", "/sys/class/misc/ak-signals/device/ext_spk_det", "/sys/class/misc/ak-signals/device/ext_spk_ctrl"},
            {"/sys/devices/platform/ak-signals.0/mcu_boot0", "/sys/devices/platform/ak-signals.0/mcu_reset", "/sys/devices/platform/ak-signals.0/scaner_trigger", "/sys/devices/platform/ak-signals.0/hp_det", "/sys/devices/platform/ak-signals.0/ext_amp_ctrl"},
            {"/sys/class/misc/rk_signal/device/mcu_boot0", "/sys/class/misc/rk_signal/device/mcu_reset", "/sys/class/misc/rk_signal/device/scaner_trigger", "not-support", "/sys/class/misc/rk_signal/device/loudspeak_onoff"},
            {"/sys/class/misc/rk_signal/device/mcu_boot0", "/sys/class/misc/rk_signal/device/mcu_reset", "/sys/class/misc/rk_signal/device/scaner_trigger", "/sys/class/switch/h2w/state", "/sys/class/misc/rk_signal/device/loudspeak_onoff"},
            {"/sys/class/misc/rk_signal/device/mcu_boot0", "/sys/class/misc/rk_signal/device/mcu_reset", "not-support", "not-support", "not-support"},
            {"/sys/class/misc/rk_signal/device/mcu_boot0", "/sys/class/misc/rk_signal/device/mcu_reset", "not-support", "/sys/class/switch/h2w/state", "not-support"},
            {"/sys/class/misc/rk_signal/device/mcu_boot0", "/sys/class/misc/rk_signal/device/mcu_reset", "/sys/class/misc/rk_signal/device/scaner_trigger", "not-support", "/sys/class/misc/rk_signal/device/loudspeak_onoff"},
            {"/sys/class/misc/rk_signal/device/mcu_boot0", "/sys/class/misc/rk_signal/device/mcu_reset", "/sys/class/misc/rk_signal/device/scaner_trigger", "not-support", "/sys/class/misc/rk_signal/device/loudspeak_onoff"},
            {"/sys/class/misc/rk_signal/device/mcu_boot0", "/sys/class/misc/rk_signal/device/mcu_reset", "/sys/class/misc/rk_signal/device/scaner_trigger", "not-support", "/sys/class/misc/rk_signal/device/loudspeak_onoff"},
            {"/sys/class/misc/rk_signal/device/mcu_boot0", "/sys/class/misc/rk_signal/device/mcu_reset", "/sys/class/misc/rk_signal/device/scaner_trigger", "/sys/class/switch/h2w/state", "/sys/class/misc/rk_signal/device/loudspeak_onoff"},
            {"/sys/class/misc/rk_signal/device/mcu_boot0", "/sys/class/misc/rk_signal/device/mcu_reset", "/sys/class/misc/rk_signal/device/scaner_trigger", "not-support", "/sys/class/misc/rk_signal/device/loudspeak_onoff"},
            {"/sys/class/misc/rk_signal/device/mcu_boot0", "/sys/class/misc/rk_signal/device/mcu_reset", "/sys/class/misc/rk_signal/device/scaner_trigger", "not-support", "/sys/class/misc/rk_signal/device/loudspeak_onoff"},
            {"/sys/class/misc/rk_signal/device/mcu_boot0", "/sys/class/misc/rk_signal/device/mcu_reset", "/sys/class/misc/rk_signal/device/scaner_trigger", "not-support", "not-support"},
            {"/sys/class/misc/rk_signal/device/mcu_boot0", "/sys/class/misc/rk_signal/device/mcu_reset", "/sys/class/misc/rk_signal/device/scaner_trigger", "not-support", "not-support"},
    };


    // tty devices nodes
    public static int INDEX_TTY_SCANNER = 0;
    /**
     * Column 1 of TTY_DEVICES_NODES; column 0 is the scanner port.
     */
    public static int INDEX_TTY_MCU = 1;
    /**
     * Rows 5 and 6 (the EP900 indices) give only an MCU port, "/dev/ttyS4", with "unknown" in the
     * scanner column, so "unknown" is not limited to row 0 here. Rows 1 and 2 use the /dev/ttymxc*
     * names, rows 3 to 14 /dev/ttyS*.
     */
    public static String[][] TTY_DEVICES_NODES = {
            {"unknown", "unknown"},
            {"/dev/ttymxc0", "/dev/ttymxc2"},
            {"/dev/ttymxc0", "/dev/ttymxc2"},
            {"/dev/ttyS1", "/dev/ttyS3"},
            {"/dev/ttyS1", "/dev/ttyS3"},
            {"unknown", "/dev/ttyS4"},
            {"unknown", "/dev/ttyS4"},
            {"/dev/ttyS1", "/dev/ttyS3"},
            {"/dev/ttyS1", "/dev/ttyS3"},
            {"/dev/ttyS1", "/dev/ttyS3"},
            {"/dev/ttyS1", "/dev/ttyS3"},
            {"/dev/ttyS1", "/dev/ttyS3"},
            {"/dev/ttyS1", "/dev/ttyS3"},
            {"/dev/ttyS1", "/dev/ttyS3"},
            {"/dev/ttyS1", "/dev/ttyS3"},
    };

    /**
     * Zero-based column indices for physical ports 1 to 4; INDEX_USB_PORT_4 is column 3.
     */
    public static int INDEX_USB_PORT_1 = 0;
    public static int INDEX_USB_PORT_2 = 1;
    public static int INDEX_USB_PORT_3 = 2;
    public static int INDEX_USB_PORT_4 = 3;
    /**
     * Indexed as USB_PORT_NODES[productIndex][INDEX_USB_PORT_*]; rows list between two and four
     * ports and fill the rest with "not-support". Only rows 1, 2, 8 and 12 have all four ports,
     * and rows 13 and 14 name interface entries whose last component contains ':' rather than hub
     * ports.
     */
    public static String[][] USB_PORT_NODES = {
            {"unknown", "unknown", "unknown", "unknown"},
            {"/sys/bus/usb/devices/1-1/1-1.2/1-1.2.1", "/sys/bus/usb/devices/1-1/1-1.2/1-1.2.2", "/sys/bus/usb/devices/1-1/1-1.2/1-1.2.3", "/sys/bus/usb/devices/1-1/1-1.2/1-1.2.4"},
            {"/sys/bus/usb/devices/2-1/2-1.2/2-1.2.1", "/sys/bus/usb/devices/2-1/2-1.2/2-1.2.2", "/sys/bus/usb/devices/2-1/2-1.2/2-1.2.3", "/sys/bus/usb/devices/2-1/2-1.2/2-1.2.4"},
            {"/sys/bus/usb/devices/3-1/3-1.1", "/sys/bus/usb/devices/3-1/3-1.2", "not-support", "not-support"},
            {"/sys/bus/usb/devices/3-1/3-1.1", "/sys/bus/usb/devices/3-1/3-1.2", "/sys/bus/usb/devices/3-1/3-1.3", "not-support"},
            {"/sys/bus/usb/devices/1-1", "/sys/bus/usb/devices/5-1", "not-support", "not-support"},
            {"/sys/bus/usb/devices/1-1", "/sys/bus/usb/devices/5-1", "not-support", "not-support"},
            {"/sys/bus/usb/devices/3-1/3-1.1", "/sys/bus/usb/devices/3-1/3-1.2", "not-support", "not-support"},
            {"/sys/bus/usb/devices/3-1/3-1.1", "/sys/bus/usb/devices/3-1/3-1.2", "/sys/bus/usb/devices/3-1/3-1.3", "/sys/bus/usb/devices/3-1/3-1.4"},
            {"/sys/bus/usb/devices/4-1/4-1.1", "/sys/bus/usb/devices/4-1/4-1.2", "not-support", "not-support"},
            {"/sys/bus/usb/devices/4-1/4-1.1", "/sys/bus/usb/devices/4-1/4-1.2", "/sys/bus/usb/devices/4-1/4-1.3", "not-support"},
            {"/sys/bus/usb/devices/4-1/4-1.1", "/sys/bus/usb/devices/4-1/4-1.2", "not-support", "not-support"},
            {"/sys/bus/usb/devices/4-1/4-1.1", "/sys/bus/usb/devices/4-1/4-1.2", "/sys/bus/usb/devices/4-1/4-1.3", "/sys/bus/usb/devices/4-1/4-1.4"},
            {"/sys/bus/usb/devices/2-1/2-1:1.0", "/sys/bus/usb/devices/3-1/3-1:1.0", "not-support", "not-support"},
            {"/sys/bus/usb/devices/3-1/3-1:1.0", "/sys/bus/usb/devices/4-1/4-1:1.0", "not-support", "not-support"},
    };

    /**
     * Two columns per LED, red first: for LED number n (1 to 4, as in PadLedNumber) red is column
     * 2(n-1) and blue is 2(n-1)+1, so LED 3 uses columns 4 and 5.
     */
    public static int INDEX_LEDS_1_RED = 0;
    public static int INDEX_LEDS_1_BLUE = 1;
    public static int INDEX_LEDS_2_RED = 2;
    public static int INDEX_LEDS_2_BLUE = 3;
    public static int INDEX_LEDS_3_RED = 4;
    public static int INDEX_LEDS_3_BLUE = 5;
    public static int INDEX_LEDS_4_RED = 6;
    public static int INDEX_LEDS_4_BLUE = 7;
    /**
     * Indexed as LEDS_NODES[productIndex][INDEX_LEDS_*]. The file behind a logical LED differs by
     * row: LEDS_NODES[1][INDEX_LEDS_2_RED] is led5, but LEDS_NODES[3][INDEX_LEDS_2_RED] is led6,
     * so the index constants, not the led numbers in the paths, identify the LED. Rows 5 and 6
     * only have LED 1 (led_red and led_blue) and "unknown" for LEDs 2 to 4.
     */
    public static String[][] LEDS_NODES = {
            {"unknown", "unknown", "unknown", "unknown", "unknown", "unknown", "unknown", "unknown"},
            {"/sys/class/leds/led8/brightness",
                    "/sys/class/leds/led7/brightness",
                    "/sys/class/leds/led5/brightness",
                    "/sys/class/leds/led6/brightness",
                    "/sys/class/leds/led4/brightness",
                    "/sys/class/leds/led3/brightness",
                    "/sys/class/leds/led2/brightness",
                    "/sys/class/leds/led1/brightness"},
            {"/sys/devices/platform/leds-gpio/leds/led8/brightness",
                    "/sys/devices/platform/leds-gpio/leds/led7/brightness",
                    "/sys/devices/platform/leds-gpio/leds/led5/brightness",
                    "/sys/devices/platform/leds-gpio/leds/led6/brightness",
                    "/sys/devices/platform/leds-gpio/leds/led4/brightness",
                    "/sys/devices/platform/leds-gpio/leds/led3/brightness",
                    "/sys/devices/platform/leds-gpio/leds/led2/brightness",
                    "/sys/devices/platform/leds-gpio/leds/led1/brightness"},
            {"/sys/class/leds/led8/brightness",
                    "/sys/class/leds/led7/brightness",
                    "/sys/class/leds/led6/brightness",
                    "/sys/class/leds/led5/brightness",
                    "/sys/class/leds/led4/brightness",
                    "/sys/class/leds/led3/brightness",
                    "/sys/class/leds/led2/brightness",
                    "/sys/class/leds/led1/brightness"},
            {"/sys/class/leds/led8/brightness",
                    "/sys/class/leds/led7/brightness",
                    "/sys/class/leds/led6/brightness",
                    "/sys/class/leds/led5/brightness",
                    "/sys/class/leds/led4/brightness",
                    "/sys/class/leds/led3/brightness",
                    "/sys/class/leds/led2/brightness",
                    "/sys/class/leds/led1/brightness"},
            {"/sys/class/leds/led_red/brightness", "/sys/class/leds/led_blue/brightness", "unknown", "unknown", "unknown", "unknown", "unknown", "unknown"},
            {"/sys/class/leds/led_red/brightness", "/sys/class/leds/led_blue/brightness", "unknown", "unknown", "unknown", "unknown", "unknown", "unknown"},
            {"/sys/class/leds/led8/brightness", "/sys/class/leds/led7/brightness", "/sys/class/leds/led6/brightness", "/sys/class/leds/led5/brightness", "/sys/class/leds/led4/brightness", "/sys/class/leds/led3/brightness", "/sys/class/leds/led2/brightness", "/sys/class/leds/led1/brightness"},
            {"/sys/class/leds/led8/brightness", "/sys/class/leds/led7/brightness", "/sys/class/leds/led6/brightness", "/sys/class/leds/led5/brightness", "/sys/class/leds/led4/brightness", "/sys/class/leds/led3/brightness", "/sys/class/leds/led2/brightness", "/sys/class/leds/led1/brightness"},
            {"/sys/class/leds/led8/brightness", "/sys/class/leds/led7/brightness", "/sys/class/leds/led6/brightness", "/sys/class/leds/led5/brightness", "/sys/class/leds/led4/brightness", "/sys/class/leds/led3/brightness", "/sys/class/leds/led2/brightness", "/sys/class/leds/led1/brightness"},
            {"/sys/class/leds/led8/brightness", "/sys/class/leds/led7/brightness", "/sys/class/leds/led6/brightness", "/sys/class/leds/led5/brightness", "/sys/class/leds/led4/brightness", "/sys/class/leds/led3/brightness", "/sys/class/leds/led2/brightness", "/sys/class/leds/led1/brightness"},
            {"/sys/class/leds/led8/brightness", "/sys/class/leds/led7/brightness", "/sys/class/leds/led6/brightness", "/sys/class/leds/led5/brightness", "/sys/class/leds/led4/brightness", "/sys/class/leds/led3/brightness", "/sys/class/leds/led2/brightness", "/sys/class/leds/led1/brightness"},
            {"/sys/class/leds/led8/brightness", "/sys/class/leds/led7/brightness", "/sys/class/leds/led6/brightness", "/sys/class/leds/led5/brightness", "/sys/class/leds/led4/brightness", "/sys/class/leds/led3/brightness", "/sys/class/leds/led2/brightness", "/sys/class/leds/led1/brightness"},
            {"/sys/class/leds/led8/brightness", "/sys/class/leds/led7/brightness", "/sys/class/leds/led6/brightness", "/sys/class/leds/led5/brightness", "/sys/class/leds/led4/brightness", "/sys/class/leds/led3/brightness", "/sys/class/leds/led2/brightness", "/sys/class/leds/led1/brightness"},
            {"/sys/class/leds/led8/brightness", "/sys/class/leds/led7/brightness", "/sys/class/leds/led6/brightness", "/sys/class/leds/led5/brightness", "/sys/class/leds/led4/brightness", "/sys/class/leds/led3/brightness", "/sys/class/leds/led2/brightness", "/sys/class/leds/led1/brightness"},
    };

    /**
     * One-dimensional, indexed directly by product index. Rows 5 and 6 hold a block-device path
     * under /dev rather than a /mnt mount point, and rows 13 and 14 hold "unknown" even though
     * their indices are valid.
     */
    public static String[] SDCARD_PATH_NODES = {
            "unknown",
            "/mnt/media_rw/sdcard1",
            "/mnt/extsd",
            "/mnt/external_sd",
            "/mnt/external_sd",
            "/dev/block/vold/public:179",
            "/dev/block/vold/public:179",
            "/mnt/external_sd",
            "/mnt/external_sd",
            "/mnt/external_sd",
            "/mnt/external_sd",
            "/mnt/external_sd",
            "/mnt/external_sd",
            "unknown",
            "unknown",
    };

    // dock detect nodes
    public static String[] DOCK_DETECT_NODES = {
            "unknown",
            "not-support",
            "not-support",
            "/sys/class/misc/rk_signal/device/dock_detect",
            "not-support",
            "not-support",
            "not-support",
            "not-support",
            "not-support",
            "/sys/class/misc/rk_signal/device/dock_detect",
            "not-support",
            "not-support",
            "not-support",
            "not-support",
            "not-support",
    };

    // dock battery
    public static final int DOCK_BATTERY_STATUS_UNKNOWN           = 0;
    /**
     * Dock battery status codes 0 to 4, read from the INDEX_DOCK_BTTERY_STATUS node of
     * DOCK_BATTERY_NODES.
     */
    public static final int DOCK_BATTERY_STATUS_CHARGING          = 1;
    public static final int DOCK_BATTERY_STATUS_DISCHARGING       = 2;
    public static final int DOCK_BATTERY_STATUS_NOT_CHARGING      = 3;
    public static final int DOCK_BATTERY_STATUS_FULL              = 4;
    /**
     * Separate codes for the capacity side that reuse the numbers 1 to 3, so a 1 here and
     * DOCK_BATTERY_STATUS_CHARGING (also 1) are told apart only by which field they came from.
     */
    public static final int DOCK_BATTERY_CAPACITY_CHARGING_FORCE = 1;
    public static final int DOCK_BATTERY_CAPACITY_UNKNOWN_VOLTAGE_ERROR = 2;
    public static final int DOCK_BATTERY_CAPACITY_UNKNOWN_NO_BATTERY = 3;

    /**
     * Column positions 0 to 2 inside each DOCK_BATTERY_NODES row: status, capacity, voltage.
     */
    public static int INDEX_DOCK_BTTERY_STATUS = 0;
    public static int INDEX_DOCK_BTTERY_CAPACITY = 1;
    public static int INDEX_DOCK_BTTERY_VOLTAGE = 2;

    /**
     * Indexed as DOCK_BATTERY_NODES[productIndex][INDEX_DOCK_BTTERY_*]. Rows 1 and 2 use ak-power
     * nodes, rows 8 and 12 (the two DP900P indices) fake_battery nodes, and the rest
     * "not-support". The voltage file name differs between the two groups (voltage_uV against
     * voltage), so the text read from each may not share a format.
     */
    public static String[][] DOCK_BATTERY_NODES = {
            {"unknown", "unknown", "unknown"},
            {"/sys/class/misc/ak-power/device/bat_status",          "/sys/class/misc/ak-power/device/capacity",          "/sys/class/misc/ak-power/device/voltage_uV"},
            {"/sys/devices/platform/ak-power.0/bat_status",         "/sys/devices/platform/ak-power.0/capacity",         "/sys/devices/platform/ak-power.0/voltage_uV"},
            {"not-support", "not-support", "not-support"},
            {"not-support", "not-support", "not-support"},
            {"not-support", "not-support", "not-support"},
            {"not-support", "not-support", "not-support"},
            {"not-support", "not-support", "not-support"},
            {"/sys/class/misc/fake_battery/device/status",         "/sys/class/misc/fake_battery/device/capacity",         "/sys/class/misc/fake_battery/device/voltage"},
            {"not-support", "not-support", "not-support"},
            {"not-support", "not-support", "not-support"},
            {"not-support", "not-support", "not-support"},
            {"/sys/class/misc/fake_battery/device/status",         "/sys/class/misc/fake_battery/device/capacity",         "/sys/class/misc/fake_battery/device/voltage"},
            {"not-support", "not-support", "not-support"},
            {"not-support", "not-support", "not-support"},

    };

    /**
     * Ten column positions, 0 to 9, inside each PSTN_NODES row; INDEX_PSTN_SLAVE_HANDON_DET is the
     * last one.
     */
    public static int INDEX_PSTN_DET = 0;
    public static int INDEX_PSTN_INTR = 1;
    public static int INDEX_PSTN_STATUS = 2;
    public static int INDEX_PSTN_COMINGCALL_NUMBER = 3;
    public static int INDEX_PSTN_HANDON = 4;
    public static int INDEX_PSTN_HANDOFF = 5;
    public static int INDEX_PSTN_HANDON_DIAL = 6;
    public static int INDEX_PSTN_VOLUME = 7;
    public static int INDEX_PSTN_MUTE = 8;
    public static int INDEX_PSTN_SLAVE_HANDON_DET = 9;
    /**
     * Indexed as PSTN_NODES[productIndex][INDEX_PSTN_*]. Rows 1 and 2 use ak-pstn nodes, with the
     * detect columns 0 and 9 under ak-signals. Rows 4, 8, 10 and 12 use rk_pstn nodes, whose files
     * for columns 0 and 9 are named module_det and handon_dec. Every other row is "not-support"
     * throughout.
     */
    public static String[][] PSTN_NODES = {
            {"unknown",   "unknown",                      "unknown",                      "unknown",                            "unknown",                    "unknown",                    "unknown",                       "unknown",                    "unknown",                   "unknown"},
            {"/sys/class/misc/ak-signals/device/pstn_det", "/sys/class/misc/ak-pstn/device/intr", "/sys/class/misc/ak-pstn/device/status", "/sys/class/misc/ak-pstn/device/coming_call", "/sys/class/misc/ak-pstn/device/handon", "/sys/class/misc/ak-pstn/device/handoff", "/sys/class/misc/ak-pstn/device/handon_dial", "/sys/class/misc/ak-pstn/device/volume", "/sys/class/misc/ak-pstn/device/mute_mic", "/sys/class/misc/ak-signals/device/pstn_hand_onoff_det"},
            {"/sys/devices/platform/ak-signals.0/pstn_det", "/sys/devices/platform/ak-pstn.0/intr", "/sys/devices/platform/ak-pstn.0/status", "/sys/devices/platform/ak-pstn.0/coming_call", "/sys/devices/platform/ak-pstn.0/handon", "/sys/devices/platform/ak-pstn.0/handoff", "/sys/devices/platform/ak-pstn.0/handon_dial", "/sys/devices/platform/ak-pstn.0/volume", "/sys/devices/platform/ak-pstn.0/mute_mic", "/sys/devices/platform/ak-signals.0/pstn_hand_onoff_det"},
            {"not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support"},
            {"/sys/class/misc/rk_pstn/device/module_det", "/sys/class/misc/rk_pstn/device/intr", "/sys/class/misc/rk_pstn/device/status", "/sys/class/misc/rk_pstn/device/coming_call", "/sys/class/misc/rk_pstn/device/handon", "/sys/class/misc/rk_pstn/device/handoff", "/sys/class/misc/rk_pstn/device/handon_dial", "/sys/class/misc/rk_pstn/device/volume", "/sys/class/misc/rk_pstn/device/mute_mic", "/sys/class/misc/rk_pstn/device/handon_dec"},
            {"not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support"},
            {"not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support"},
            {"not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support"},
            {"/sys/class/misc/rk_pstn/device/module_det", "/sys/class/misc/rk_pstn/device/intr", "/sys/class/misc/rk_pstn/device/status", "/sys/class/misc/rk_pstn/device/coming_call", "/sys/class/misc/rk_pstn/device/handon", "/sys/class/misc/rk_pstn/device/handoff", "/sys/class/misc/rk_pstn/device/handon_dial", "/sys/class/misc/rk_pstn/device/volume", "/sys/class/misc/rk_pstn/device/mute_mic", "/sys/class/misc/rk_pstn/device/handon_dec"},
            {"not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support"},
            {"/sys/class/misc/rk_pstn/device/module_det", "/sys/class/misc/rk_pstn/device/intr", "/sys/class/misc/rk_pstn/device/status", "/sys/class/misc/rk_pstn/device/coming_call", "/sys/class/misc/rk_pstn/device/handon", "/sys/class/misc/rk_pstn/device/handoff", "/sys/class/misc/rk_pstn/device/handon_dial", "/sys/class/misc/rk_pstn/device/volume", "/sys/class/misc/rk_pstn/device/mute_mic", "/sys/class/misc/rk_pstn/device/handon_dec"},
            {"not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support"},
            {"/sys/class/misc/rk_pstn/device/module_det", "/sys/class/misc/rk_pstn/device/intr", "/sys/class/misc/rk_pstn/device/status", "/sys/class/misc/rk_pstn/device/coming_call", "/sys/class/misc/rk_pstn/device/handon", "/sys/class/misc/rk_pstn/device/handoff", "/sys/class/misc/rk_pstn/device/handon_dial", "/sys/class/misc/rk_pstn/device/volume", "/sys/class/misc/rk_pstn/device/mute_mic", "/sys/class/misc/rk_pstn/device/handon_dec"},
            {"not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support"},
            {"not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support", "not-support"},
    };

    // buzzer nodes
    public static String[] SCAN_BUZZER_NODES = {
            "not-support",
            "not-support",
            "not-support",
            "/sys/class/misc/rk_signal/device/scan_buzzer",
            "/sys/class/misc/rk_signal/device/scan_buzzer",
            "/sys/class/misc/rk_signal/device/scan_buzzer",
            "/sys/class/misc/rk_signal/device/scan_buzzer",
            "/sys/class/misc/rk_signal/device/scan_buzzer",
            "/sys/class/misc/rk_signal/device/scan_buzzer",
            "/sys/class/misc/rk_signal/device/scan_buzzer",
            "/sys/class/misc/rk_signal/device/scan_buzzer",
            "/sys/class/misc/rk_signal/device/scan_buzzer",
            "/sys/class/misc/rk_signal/device/scan_buzzer",
            "/sys/class/misc/rk_signal/device/scan_buzzer",
            "/sys/class/misc/rk_signal/device/scan_buzzer",
    };
    /**
     * Only rows 5 and 6 (the EP900 indices) have an NFC buzzer, and it is the same scan_buzzer
     * file used in SCAN_BUZZER_NODES, so both buzzers drive one node there. Unlike most tables,
     * row 0 of both buzzer arrays holds "not-support" rather than "unknown".
     */
    public static String[] NFC_BUZZER_NODES = {
            "not-support",
            "not-support",
            "not-support",
            "not-support",
            "not-support",
            "/sys/class/misc/rk_signal/device/scan_buzzer",
            "/sys/class/misc/rk_signal/device/scan_buzzer",
            "not-support",
            "not-support",
            "not-support",
            "not-support",
            "not-support",
            "not-support",
            "not-support",
            "not-support",
    };

    /**
     * Column 0 of each SCANNER_PWM_LED_NODES row is a path, column 1 a configuration string.
     */
    public static int INDEX_SCANNER_PWM_LED_PATH = 0;
    public static int INDEX_SCANNER_PWM_LED_CONFIG = 1;
    /**
     * Only rows 5 and 6 carry a path, a brightness file, together with a six-number
     * comma-separated configuration; the other rows give "not-support" in both columns.
     */
    public static String[][] SCANNER_PWM_LED_NODES = {
            {"unknown",       "unknown"    },
            {"not-support",   "not-support" },
            {"not-support",   "not-support" },
            {"not-support",   "not-support" },
            {"not-support",   "not-support" },
            {"/sys/class/leds/scanner-pwm-led/brightness",       "500,100,500,204,190,2" },
            {"/sys/class/leds/scanner-pwm-led/brightness",       "500,100,500,204,190,2" },
            {"not-support",   "not-support" },
            {"not-support",   "not-support" },
            {"not-support",   "not-support" },
            {"not-support",   "not-support" },
            {"not-support",   "not-support" },
            {"not-support",   "not-support" },
            {"not-support",   "not-support" },
            {"not-support",   "not-support" },
    };
    public static int INDEX_SCANNER_FLICKER_LED_PATH = 0;
    public static int INDEX_SCANNER_FLICKER_LED_CONFIG = 1;
    /**
     * Same layout as SCANNER_PWM_LED_NODES: only rows 5 and 6 have the scan_led node, with a
     * three-number comma-separated configuration string in column 1.
     */
    public static String[][] SCANNER_FLICKER_LED_NODES = {
            {"unknown",       "unknown"    },
            {"not-support",   "not-support" },
            {"not-support",   "not-support" },
            {"not-support",   "not-support" },
            {"not-support",   "not-support" },
            {"/sys/class/misc/rk_signal/device/scan_led",       "1,500,500" },
            {"/sys/class/misc/rk_signal/device/scan_led",       "1,500,500" },

            {"not-support", "not-support" },
            {"not-support", "not-support" },
            {"not-support", "not-support" },
            {"not-support", "not-support" },
            {"not-support", "not-support" },
            {"not-support", "not-support" },
            {"not-support", "not-support" },
            {"not-support", "not-support" },
    };

    // membercard nodes
    public static int INDEX_MEMBERCARD_I2CDEV    = 0;
    public static int INDEX_MEMBERCARD_TTYDEV    = 1;
    public static int INDEX_MEMBERCARD_RESETNFC  = 2;
    public static int INDEX_MEMBERCARD_RESETPSAM = 3;
    /**
     * Indexed as MEMBERCARD_NODES[productIndex][INDEX_MEMBERCARD_*], giving an I2C device, a
     * serial device and two reset nodes. Only the EP900 rows 5 and 6 are filled, matching the
     * member-card flag in MODEL_NAME_MATCH_RULES.
     */
    public static String[][] MEMBERCARD_NODES = {
            {"unknown",       "unknown",            "unknown",                    "unknown"             },
            {"not-support",   "not-support",        "not-support",                "not-support"         },
            {"not-support",   "not-support",        "not-support",                "not-support"         },
            {"not-support",   "not-support",        "not-support",                "not-support"         },
            {"not-support",   "not-support",        "not-support",                "not-support"         },
            {"/dev/i2c-4",    "/dev/ttyS2",         "/sys/class/misc/rk_signal/device/nfc_reset", "/sys/class/misc/rk_signal/device/psam_reset" },
            {"/dev/i2c-4",    "/dev/ttyS2",         "/sys/class/misc/rk_signal/device/nfc_reset", "/sys/class/misc/rk_signal/device/psam_reset" },
            {"not-support",   "not-support",        "not-support",                "not-support"         },
            {"not-support",   "not-support",        "not-support",                "not-support"         },
            {"not-support",   "not-support",        "not-support",                "not-support"         },
            {"not-support",   "not-support",        "not-support",                "not-support"         },
            {"not-support",   "not-support",        "not-support",                "not-support"         },
            {"not-support",   "not-support",        "not-support",                "not-support"         },
            {"not-support",   "not-support",        "not-support",                "not-support"         },
            {"not-support",   "not-support",        "not-support",                "not-support"         },
    };

    // MCU / SPI flash 固件升级状态
    public static final int STATUS_UNKNOWN                = 0;
    /**
     * One shared number space for firmware-update progress: 0 and 1 are general, 2 to 10 belong to
     * the MCU update and 11 to 17 to the SPI flash update, so a single int can report either
     * process without overlap.
     */
    public static final int STATUS_NORMAL                 = 1;

    public static final int STATUS_MCU_GET_CHIPID         = 2;
    public static final int STATUS_MCU_VERIFY_MAGICNUM    = 3;
    public static final int STATUS_MCU_UPDATING_BEGIN     = 4;
    public static final int STATUS_MCU_UPDATING_GETFILE   = 5;
    public static final int STATUS_MCU_UPDATING_ERASE            = 6;
    public static final int STATUS_MCU_UPDATING_WRITE_FLASH      = 7;
    public static final int STATUS_MCU_UPDATING_VERIFY_FLASH     = 8;
    public static final int STATUS_MCU_UPDATING_WRITE_VERIFY_MAGICNUMBER = 9;
    public static final int STATUS_MCU_UPDATE_FAILED = 10;

    public static final int STATUS_SPIFLASH_UPDATING_BEGIN         = 11;
    public static final int STATUS_SPIFLASH_UPDATING_GETFILE       = 12;
    public static final int STATUS_SPIFLASH_UPDATING_ERASE         = 13;
    public static final int STATUS_SPIFLASH_UPDATING_WRITE_VERIFY_FILENAME = 15;
    /**
     * Numeric order differs from declaration order here: the flash check is 14 and the file-name
     * check is 15, so a stage sequence follows 13, 14, 15, 16.
     */
    public static final int STATUS_SPIFLASH_UPDATING_WRITE_VERIFY_FLASH = 14;
    public static final int STATUS_SPIFLASH_UPDATING_WRITE_VERIFY_MAGICNUMBER = 16;
    public static final int STATUS_SPIFLASH_UPDATE_FAILED = 17;

    // 当前版本号
    private final static String VERSION = "V3.0.15";

    // mcu information
    public static final int MCU_CHIP_ID_STM32F103 = 0x414;
    /**
     * Three distinct chip id values, one for each MCU named in these constants.
     */
    public static final int MCU_CHIP_ID_STM32F411 = 0x431;
    public static final int MCU_CHIP_ID_GD32F103 = 0x430;
    /**
     * An address in SPI flash; 0x1ff000 equals 2093056, which is 0x1000 (4096) bytes below
     * 0x200000.
     */
    public static final int ADDRESS_SPIFLASH_REVERSEDAREA = 0x1ff000;
    /**
     * The hex literal sets the int sign bit, so this constant equals -1985229329 in Java; a value
     * assembled from four unsigned bytes into a long would not compare equal to it. The GT24L24A2W
     * value, 0x6789abcd, stays positive (1737075661).
     */
    public static final int DEFAULT_SPIFLASH_MAGIC_NUMBER = 0x89abcdef;
    public static final int GT24L24A2W_SPIFLASH_MAGIC_NUMBER = 0x6789abcd;

    // spi flash chip id
    public static final int SPIFLASH_CHIP_ID_GT_24L24A2W = 0x15;

    // zk name
    public static final String ZK_NAME_ZKGB2312         = "ZKGB2312";
    /**
     * Font-library name strings; SPIFLASH_GT_NAME_VERSION_DEFAULT is ZK_NAME_ZKGTGBK followed by
     * "_V0101".
     */
    public static final String ZK_NAME_ZKGTGBK          = "ZKGTGBK";
    public static final String ZK_NAME_UNKNOWN          = "UNKNOWN";
    // spi flash chip id
    public static final int SPIFLASH_CHIP_ID_SST_25VF016B       = 0xbf;
    // gt name version
    public static final String SPIFLASH_GT_NAME_VERSION_DEFAULT = "ZKGTGBK_V0101";


    // printer error bit
    public static final int PRINTER_STATUS_ERROR_TEMPERATURE        = 0x0001;
    /**
     * Each printer error is its own bit, 0x0001 through 0x0100, so several can be set in one
     * status word and each is tested with &; a status of 0x0088 means PRINTER_STATUS_ERROR_COVER
     * (0x0008) plus PRINTER_STATUS_ERROR_PAGE_RUN_OUT (0x0080).
     */
    public static final int PRINTER_STATUS_ERROR_PAGE_EXIST         = 0x0002;
    public static final int PRINTER_STATUS_ERROR_CUTTER             = 0x0004;
    public static final int PRINTER_STATUS_ERROR_COVER              = 0x0008;
    public static final int PRINTER_STATUS_ERROR_PRINTING           = 0x0010;
    public static final int PRINTER_STATUS_ERROR_PAGE_BUTTON        = 0x0020;
    public static final int PRINTER_STATUS_ERROR_CASHBOX            = 0x0040;
    public static final int PRINTER_STATUS_ERROR_PAGE_RUN_OUT       = 0x0080;
    public static final int PRINTER_STATUS_ERROR_CHARGER            = 0x0100;
    /**
     * Same bit, 0x0100, as PRINTER_STATUS_ERROR_CHARGER, so one set bit satisfies both names.
     */
    public static final int PRINTER_ERROR_BIT_CHARGING              = 0x0100;//charging bit

    // USER LED STATUS
    public static final int USER_LED_CLOSE                          = 0;
    /**
     * The same numbers as PadLedColor (LED_CLOSE 0, LED_RED 1, LED_PURPLE 2, LED_BLUE 3), so
     * values pass between the two sets unchanged.
     */
    public static final int USER_LED_RED                            = 1;
    public static final int USER_LED_PURPLE                         = 2;
    public static final int USER_LED_BLUE                           = 3;

    //usart config
    public static final int CONFIG_USART_UNKNOWN                    = 0;
    /**
     * Serial-port modes as distinct values 0 to 4, computed with shifts.
     */
    public static final int CONFIG_USART_NORMAL                     = 1;
    public static final int CONFIG_USART_MCUBOOTLODER               = 1 << 1;
    /**
     * Shift binds tighter than |, so this is (1 << 1) | 1 = 3.
     */
    public static final int CONFIG_USART_ZK1M_UPDATE                    = 1 << 1 | 1;
    /**
     * Evaluated left to right as (1 << 1) << 1 = 4.
     */
    public static final int CONFIG_USART_ZK2M_UPDATE                    = 1 << 1 << 1;

    /**
     * Each baud constant equals its rate in bits per second; they are separate fields, not an
     * ordered array, so their mixed declaration order (2000000 between 1800 and 2400) has no
     * effect.
     */
    public static final int CONFIG_USART_BAUD_50   = 50;
    public static final int CONFIG_USART_BAUD_75   = 75;
    public static final int CONFIG_USART_BAUD_110  = 110;
    public static final int CONFIG_USART_BAUD_134  = 134;
    public static final int CONFIG_USART_BAUD_150  = 150;
    public static final int CONFIG_USART_BAUD_200  = 200;
    public static final int CONFIG_USART_BAUD_300  = 300;
    public static final int CONFIG_USART_BAUD_600  = 600;
    public static final int CONFIG_USART_BAUD_1200 = 1200;
    public static final int CONFIG_USART_BAUD_1800 = 1800;
    public static final int CONFIG_USART_BAUD_2000000 = 2000000;
    public static final int CONFIG_USART_BAUD_3500000 = 3500000;
    public static final int CONFIG_USART_BAUD_2400 = 2400;
    public static final int CONFIG_USART_BAUD_2500000 = 2500000;
    public static final int CONFIG_USART_BAUD_4800 = 4800;
    public static final int CONFIG_USART_BAUD_9600 = 9600;
    public static final int CONFIG_USART_BAUD_19200 = 19200;
    public static final int CONFIG_USART_BAUD_38400 = 38400;
    public static final int CONFIG_USART_BAUD_57600 = 57600;
    public static final int CONFIG_USART_BAUD_115200 = 115200;
    public static final int CONFIG_USART_BAUD_230400 = 230400;
    public static final int CONFIG_USART_BAUD_460800 = 460800;
    public static final int CONFIG_USART_BAUD_576000 = 576000;
    public static final int CONFIG_USART_BAUD_921600 = 921600;
    public static final int CONFIG_USART_BAUD_1152000 = 1152000;
    public static final int CONFIG_USART_BAUD_1500000 = 1500000;
    public static final int CONFIG_USART_BAUD_3000000 = 3000000;
    public static final int CONFIG_USART_BAUD_4000000 = 4000000;
    /**
     * Data-bit counts 7 and 8, parity codes 0 none, 1 odd, 2 even, and stop-bit counts 1 and 2,
     * each equal to the setting it names.
     */
    public static final int CONFIG_USART_BITS_CS7    = 7;
    public static final int CONFIG_USART_BITS_CS8    = 8;
    public static final int CONFIG_USART_PARITY_NONE = 0;
    public static final int CONFIG_USART_PARITY_ODD  = 1;
    public static final int CONFIG_USART_PARITY_EVEN = 2;
    public static final int CONFIG_USART_STOP_1 = 1;
    public static final int CONFIG_USART_STOP_2 = 2;

    /**
     * Two more baud rates, declared apart from the list above but used the same way, by value.
     */
    public static final int CONFIG_USART_BAUD_500000 = 500000;
    public static final int CONFIG_USART_BAUD_1000000 = 1000000;

    // get sdk version
    public static String getSDKVersion() {
        // Returns this library's own version text from the private VERSION field, not an Android
        // API level such as those in ANDROID_SDK_VERSION_*.
        return VERSION;
    }

    /**
     * Four distinct priority levels, 1, 2, 3 and 9; the gap after 3 leaves room between the named
     * levels and the default.
     */
    public static class PadLedPriority {
        public static final int LED_PRIORITY_FORCE = 1;
        public static final int LED_PRIORITY_USER = 2;
        public static final int LED_PRIORITY_SYSTEM = 3;
        public static final int LED_PRIORITY_DEFAULT = 9;
    }
    /**
     * Colour codes 0 to 3, matching the USER_LED_* constants above value for value.
     */
    public static class PadLedColor {
        public static final int LED_RED = 1;
        public static final int LED_PURPLE = 2;
        public static final int LED_BLUE = 3;
        public static final int LED_CLOSE = 0;
    }
    /**
     * One-based LED numbers, whereas the INDEX_LEDS_* columns are zero-based with two per LED:
     * LED_2 maps to columns 2 (red) and 3 (blue) of LEDS_NODES.
     */
    public static class PadLedNumber {
        public static final int LED_1 = 1;
        public static final int LED_2 = 2;
        public static final int LED_3 = 3;
        public static final int LED_4 = 4;
    }

    /**
     * wifiProbe 控制
     */
    public static class WifiProbeControl {
        /**
         * Commands 0 to 2 for the WiFi probe, the feature reported per model in column
         * MODEL_NAME_RULES_INDEX_WIFI_PROBE of MODEL_NAME_MATCH_RULES.
         */
        public static final int WIFIPROBE_CLOSE = 0;
        public static final int WIFIPROBE_OPEN = 1;
        public static final int WIFIPROBE_RESET = 2;
    }

}
