/*
 * Resolves device node paths for LEDs, the scanner, cash boxes, the DB9 tty, the PSTN line and the
 * member card reader. Every public getter funnels into one of two node overloads. When an onpos
 * nodes file exists, its element/attribute value is returned. Otherwise getProductIndex matches
 * the product property, SDK level and SoC against PRODUCT_NAME_MATCH_RULES, and the value is read
 * from that row of a per-feature Values table. Nothing is cached, so every lookup rereads the
 * properties and rescans the rules.
 */
package com.jalsatra.onpos.utils;

import com.jalsatra.onpos.utils.NodesXml.XmlNodesMajorType;
import com.jalsatra.onpos.utils.NodesXml.XmlNodesMinorType;

/**
 * Device node paths of this product: from the onpos nodes file when the device has one, else
 * from the Values row of the product (see {@link #getProductIndex()}).
 */
public class Nodes {

    private static final String NOT_SUPPORT = Values.STRING_NOT_SUPPORT;

    /**
     * Treats null, empty, "unknown", NOT_SUPPORT and the nodes file's null marker alike, so
     * callers need one check whichever source gave the value.
     */
    public static boolean isNodeAbnormalString(String node) {
        return node == null || node.isEmpty() || "unknown".equals(node) || NOT_SUPPORT.equals(node)
                || NodesXml.ONPOS_NODES_XML_NULL.equals(node);
    }

    /**
     * @return the first product row (1..) of PRODUCT_NAME_MATCH_RULES whose product name, API
     * level and SoC match this device; 0 when none does
     */
    static int getProductIndex() {
        String product = SystemProperties.get(Values.PRODUCT_PROP);
        String sdk = Integer.toString(Product.getAndroidSDKVersion());
        String soc = SystemProperties.get(Values.PLATFORM_SOC_PROP);
        // An empty or unknown SoC property falls back to the board platform property, so matching
        // still has a SoC to compare.
        if (soc.isEmpty() || Values.PLATFORM_SOC_PROP_UNKNOWN.equals(soc)) {
            soc = SystemProperties.get(Values.PLATFORM_PROP);
        }
        // Row 0 is never a match candidate: it is the row the table lookups use when nothing
        // matches and this returns 0.
        for (int i = 1; i < Values.PRODUCT_NAME_MATCH_RULES.length; i++) {
            String[] rule = Values.PRODUCT_NAME_MATCH_RULES[i];
            // All three must match exactly, except that a rule whose SoC column is "unknown"
            // accepts any SoC; the first matching row wins over later duplicates.
            if (rule[Values.PRODUCT_NAME_MATCH_INDEX_PRODUCT_NAME].equals(product)
                    && rule[Values.PRODUCT_NAME_MATCH_INDEX_SDK_VERSION].equals(sdk)
                    && ("unknown".equals(rule[Values.PRODUCT_NAME_MATCH_INDEX_SOC_VERSION])
                    || rule[Values.PRODUCT_NAME_MATCH_INDEX_SOC_VERSION].equals(soc))) {
                return i;
            }
        }
        return 0;
    }

    private static boolean hasNodesFile() {
        // The nodes file counts as present whenever NodesXml gives any name other than its null
        // marker.
        return !NodesXml.ONPOS_NODES_XML_NULL.equals(NodesXml.getOnPosNodesXmlFileName());
    }

    static String node(String element, String attribute, String[] table) {
        // With a nodes file, its value is returned as is, even an abnormal one, and the Values
        // tables are not consulted.
        if (hasNodesFile()) {
            return NodesXml.getOnPosNodesValue(element, attribute);
        }
        int i = getProductIndex();
        // A null table yields NOT_SUPPORT, and a product index past the table's end reads entry 0:
        // index 4 with a 3-entry table reads table[0].
        return table == null ? NOT_SUPPORT : table[i < table.length ? i : 0];
    }

    private static String node(String element, String attribute, String[][] table, int column) {
        if (hasNodesFile()) {
            return NodesXml.getOnPosNodesValue(element, attribute);
        }
        int i = getProductIndex();
        // The row is chosen as in the one-column overload; a column past the row's end then reads
        // as NOT_SUPPORT, so column 5 of a 4-entry row gives NOT_SUPPORT instead of an exception.
        String[] row = table[i < table.length ? i : 0];
        return column < row.length ? row[column] : NOT_SUPPORT;
    }

    /**
     * Shared by the eight LED getters, each passing its own XML attribute and LEDS_NODES column.
     */
    private static String led(String attribute, int column) {
        return node(XmlNodesMajorType.XML_NODES_LED, attribute, Values.LEDS_NODES, column);
    }

    public static String getLed1Red() {
        return led(XmlNodesMinorType.XML_NODES_LED_1_RED, Values.INDEX_LEDS_1_RED);
    }

    public static String getLed1Blue() {
        return led(XmlNodesMinorType.XML_NODES_LED_1_BLUE, Values.INDEX_LEDS_1_BLUE);
    }

    public static String getLed2Red() {
        return led(XmlNodesMinorType.XML_NODES_LED_2_RED, Values.INDEX_LEDS_2_RED);
    }

    public static String getLed2Blue() {
        return led(XmlNodesMinorType.XML_NODES_LED_2_BLUE, Values.INDEX_LEDS_2_BLUE);
    }

    public static String getLed3Red() {
        return led(XmlNodesMinorType.XML_NODES_LED_3_RED, Values.INDEX_LEDS_3_RED);
    }

    public static String getLed3Blue() {
        return led(XmlNodesMinorType.XML_NODES_LED_3_BLUE, Values.INDEX_LEDS_3_BLUE);
    }

    public static String getLed4Red() {
        return led(XmlNodesMinorType.XML_NODES_LED_4_RED, Values.INDEX_LEDS_4_RED);
    }

    public static String getLed4Blue() {
        return led(XmlNodesMinorType.XML_NODES_LED_4_BLUE, Values.INDEX_LEDS_4_BLUE);
    }

    public static String getScannerFlickerLedPath() {
        return node(XmlNodesMajorType.XML_NODES_SCANNER, XmlNodesMinorType.XML_NODES_SCANNER_FLICKERLEDPATH,
                Values.SCANNER_FLICKER_LED_NODES, Values.INDEX_SCANNER_FLICKER_LED_PATH);
    }

    public static String getGpioScanBuzzer() {
        return node(XmlNodesMajorType.XML_NODES_SCANNER, XmlNodesMinorType.XML_NODES_SCANNER_BUZZER, Values.SCAN_BUZZER_NODES);
    }

    /**
     * No Values table is given for the cash boxes or the DB9 tty, so without a nodes file these
     * read as NOT_SUPPORT.
     */
    public static String getCashBox1() {
        return node(XmlNodesMajorType.XML_NODES_OTHERS, XmlNodesMinorType.XML_NODES_OTHERS_CASHBOX1, (String[]) null);
    }

    public static String getCashBox2() {
        return node(XmlNodesMajorType.XML_NODES_OTHERS, XmlNodesMinorType.XML_NODES_OTHERS_CASHBOX2, (String[]) null);
    }

    public static String getTtyDb9() {
        return node(XmlNodesMajorType.XML_NODES_OTHERS, XmlNodesMinorType.XML_NODES_OTHERS_TTYDB9, (String[]) null);
    }

    /**
     * Shared by the PSTN getters, each naming its attribute under the PSTN element and its column
     * in PSTN_NODES.
     */
    private static String pstn(String attribute, int column) {
        return node(XmlNodesMajorType.XML_NODES_PSTN, attribute, Values.PSTN_NODES, column);
    }

    public static String getPSTNNodeDet() {
        return pstn(XmlNodesMinorType.XML_NODES_PSTN_DET, Values.INDEX_PSTN_DET);
    }

    public static String getPSTNNodeIntr() {
        return pstn(XmlNodesMinorType.XML_NODES_PSTN_INTR, Values.INDEX_PSTN_INTR);
    }

    public static String getPSTNNodeStatus() {
        return pstn(XmlNodesMinorType.XML_NODES_PSTN_STATUS, Values.INDEX_PSTN_STATUS);
    }

    public static String getPSTNNodeCommingCallNumber() {
        return pstn(XmlNodesMinorType.XML_NODES_PSTN_COMMINGCALL, Values.INDEX_PSTN_COMINGCALL_NUMBER);
    }

    public static String getPSTNNodeHandon() {
        return pstn(XmlNodesMinorType.XML_NODES_PSTN_HANDON, Values.INDEX_PSTN_HANDON);
    }

    public static String getPSTNNodeHandoff() {
        return pstn(XmlNodesMinorType.XML_NODES_PSTN_HANDOFF, Values.INDEX_PSTN_HANDOFF);
    }

    public static String getPSTNNodeHandonDial() {
        return pstn(XmlNodesMinorType.XML_NODES_PSTN_HANDONDIAL, Values.INDEX_PSTN_HANDON_DIAL);
    }

    public static String getPSTNNodeSlaveHandonDet() {
        return pstn(XmlNodesMinorType.XML_NODES_PSTN_HANDONDET, Values.INDEX_PSTN_SLAVE_HANDON_DET);
    }

    /**
     * Same pattern for the member card reader, using MEMBERCARD_NODES columns.
     */
    private static String memberCard(String attribute, int column) {
        return node(XmlNodesMajorType.XML_NODES_MEMBERCARD, attribute, Values.MEMBERCARD_NODES, column);
    }

    public static String getMemberCardI2CDev() {
        return memberCard(XmlNodesMinorType.XML_NODES_MEMBERCARD_I2CDEV, Values.INDEX_MEMBERCARD_I2CDEV);
    }

    public static String getMemberCardTTYDev() {
        return memberCard(XmlNodesMinorType.XML_NODES_MEMBERCARD_TTYDEV, Values.INDEX_MEMBERCARD_TTYDEV);
    }

    public static String getMemberCardResetNFC() {
        return memberCard(XmlNodesMinorType.XML_NODES_MEMBERCARD_RESETNFC, Values.INDEX_MEMBERCARD_RESETNFC);
    }

    public static String getMemberCardResetPSAM() {
        return memberCard(XmlNodesMinorType.XML_NODES_MEMBERCARD_RESETPSAM, Values.INDEX_MEMBERCARD_RESETPSAM);
    }
}
