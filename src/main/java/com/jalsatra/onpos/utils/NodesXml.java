/*
 * Finds a per-device XML file that describes hardware nodes and reads single attribute values from
 * it. The file name is built from the SoC system property, or else the platform property, with an
 * optional real-model suffix. Lookup prefers the sdcard directory over the system directory and
 * model-specific names over generic ones. getOnPosNodesValue resolves the file again on every
 * call, scans it with a pull parser for the first element with the requested name, and returns the
 * requested attribute. A missing file, missing node, empty attribute or parse failure all give
 * Values.STRING_NOT_SUPPORT, and no state is kept between calls.
 */
package com.jalsatra.onpos.utils;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * All members are static, so callers use the class only as a namespace for the constants and
 * lookups below.
 */
public class NodesXml {

    /**
     * Log tag for the parse and close failures reported in getOnPosNodesValue.
     */
    private static final String TAG = "OnPosNodesXml";

    public static final boolean DEBUG = false;

    /**
     * Candidates in the sdcard directory are checked before the same names here, so a file placed
     * on the sdcard overrides the system copy.
     */
    public static final String ONPOS_NODES_XML_SYSTEM_DIRECTORY = "/system/etc/";
    public static final String ONPOS_NODES_XML_SDCARD_DIRECTORY = "/sdcard/etc/";
    public static final String ONPOS_NODES_XML_FILE_PREFIX = "onpos_nodes_";
    public static final String ONPOS_NODES_XML_DEFAULT_FILE = "onpos_nodes.xml";
    public static final String ONPOS_NODES_XML_FILE_SUFFIX = ".xml";
    /**
     * Sentinel returned by getOnPosNodesXmlFileName when no candidate file exists;
     * getOnPosNodesValue compares against it before trying to open anything.
     */
    public static final String ONPOS_NODES_XML_NULL = "no-xml-file-exist";

    /**
     * These strings are XML element names, passed as nodeName to getOnPosNodesValue and matched
     * case-sensitively against start tags.
     */
    public static class XmlNodesMajorType {
        public static final String XML_NODES_XMLVERSION = "XmlVersion";

        public static final String XML_NODES_MEMBERCARD = "MemberCard";

        public static final String XML_NODES_MCU = "MCU";

        public static final String XML_NODES_PSTN = "PSTN";

        public static final String XML_NODES_SCANNER = "Scanner";

        public static final String XML_NODES_SPEAK = "Speak";

        public static final String XML_NODES_USB = "USB";

        public static final String XML_NODES_LED = "LED";

        public static final String XML_NODES_OTHERS = "Others";

        public static final String XML_NODES_BOARD = "Board";

        public static final String XML_NODES_DOCKBATTERY = "DockBattery";
    }

    /**
     * These strings are attribute names read from the matching element. For example,
     * getNodesXmlVersion reads attribute Version of element XmlVersion.
     */
    public static class XmlNodesMinorType {

        public static final String XML_NODES_XMLVERSION_VERSION = "Version";

        /*
         * members card ttyDev/operate i2c dev memberCardResetPSAM No. memberCardResetNFC No.
         * buzzer
         */
        public static final String XML_NODES_MEMBERCARD_TTYDEV = "MemberCardTTYDev";
        public static final String XML_NODES_MEMBERCARD_I2CDEV = "MemberCardI2CDev";
        public static final String XML_NODES_MEMBERCARD_RESETPSAM = "MemberCardResetPSAM";
        public static final String XML_NODES_MEMBERCARD_RESETNFC = "MemberCardResetNFC";
        public static final String XML_NODES_MEMBERCARD_BUZZER = "MemberCardBuzzer";
        /* MCU reset/boot()/ time/ttyDev */
        public static final String XML_NODES_MCU_RESET = "MCUReset";
        public static final String XML_NODES_MCU_BOOT0 = "MCUBoot0";
        public static final String XML_NODES_MCU_RESET_TIME = "MCUResetTime";
        public static final String XML_NODES_MCU_TTY = "MCUTTY";
        /* PSTN hand-off hand-on in status mute volue */
        public static final String XML_NODES_PSTN_HANDOFF = "PSTNHandOff";
        public static final String XML_NODES_PSTN_HANDONDIAL = "PSTNHandOnDial";
        public static final String XML_NODES_PSTN_HANDON = "PSTNHandOn";
        public static final String XML_NODES_PSTN_HANDONDET = "PSTNSlaveHandonDet";
        public static final String XML_NODES_PSTN_DET = "PSTNDet";
        public static final String XML_NODES_PSTN_STATUS = "PSTNStatus";
        public static final String XML_NODES_PSTN_MUTE = "PSTNMute";
        public static final String XML_NODES_PSTN_VOLUME = "PSTNVolume";
        public static final String XML_NODES_PSTN_INTR = "PSTNIntr";
        public static final String XML_NODES_PSTN_COMMINGCALL = "PSTNCommingCall";
        /* scanner trigger/ttyDev buzzer TTY */
        public static final String XML_NODES_SCANNER_TRIGGER = "ScannerTrigger";
        public static final String XML_NODES_SCANNER_BUZZER = "ScannerBuzzer";
        public static final String XML_NODES_SCANNER_TTY = "ScannerTTY";
        public static final String XML_NODES_SCANNER_PWMLEDPATH = "ScannerPwmLedPath";
        public static final String XML_NODES_SCANNER_PWMLEDCONFIG = "ScannerPwmLedConfig";
        public static final String XML_NODES_SCANNER_FLICKERLEDPATH = "ScannerFlickerLedPath";
        public static final String XML_NODES_SCANNER_FLICKERLEDCONFIG = "ScannerFlickerLedConfig";

        /* speak volume internal/external */
        public static final String XML_NODES_SPEAK_VOLINTERNAL = "SpeakInternal";
        public static final String XML_NODES_SPEAK_VOLEXTERNAL = "SpeakExternal";
        /*
         * led Blue control node Red control node
         */
        public static final String XML_NODES_LED_1_BLUE = "LED1Blue";
        public static final String XML_NODES_LED_1_RED = "LED1Red";
        public static final String XML_NODES_LED_2_BLUE = "LED2Blue";
        public static final String XML_NODES_LED_2_RED = "LED2Red";
        public static final String XML_NODES_LED_3_BLUE = "LED3Blue";
        public static final String XML_NODES_LED_3_RED = "LED3Red";
        public static final String XML_NODES_LED_4_BLUE = "LED4Blue";
        public static final String XML_NODES_LED_4_RED = "LED4Red";
        /*
         * usb dev usb dev name
         */
        public static final String XML_NODES_USB_PORT1 = "USBPort1";
        public static final String XML_NODES_USB_PORT2 = "USBPort2";
        public static final String XML_NODES_USB_PORT3 = "USBPort3";
        public static final String XML_NODES_USB_PORT4 = "USBPort4";
        /*
         * others board sdcard path dock detect tty dev name
         */
        public static final String XML_NODES_OTHERS_DOCKDETECT = "OthersDockDetect";
        public static final String XML_NODES_OTHERS_SDCARDPATH = "OthersSdcardPath";
        public static final String XML_NODES_OTHERS_TTYDB9 = "OthersTtyDb9";
        public static final String XML_NODES_OTHERS_LONDSPEAKONOFF = "OthersLoudspeakOnOff";
        public static final String XML_NODES_OTHERS_EXTSPKDET = "OthersExtSpkDet";
        public static final String XML_NODES_OTHERS_CASHBOX_PORT = "OthersCashBoxPort";
        public static final String XML_NODES_OTHERS_CASHBOX1 = "OthersCashBox1";
        public static final String XML_NODES_OTHERS_CASHBOX2 = "OthersCashBox2";
        public static final String XML_NODES_OTHERS_FEEDCPUIO = "OthersFeedCpuIO";
        /*
         * dock battery info capacity voltage status
         */
        public static final String XML_NODES_DOCKBATTERY_CAPACITY = "DockBatteryCapacity";
        public static final String XML_NODES_DOCKBATTERY_VOLTAGE = "DockBatteryVoltage";
        public static final String XML_NODES_DOCKBATTERY_STATUS = "DockBatteryStatus";
    }

    /**
     * File exists return true or return false;
     */
    public static boolean isFileExist(String filePath) {
        // Checks existence only, not readability or whether the path is a directory, so a later
        // open can still fail with an IOException.
        File xfile = new File(filePath);

        if (xfile.exists()) {
            return true;
        }

        return false;
    }

    /**
     * Builds the generic name without a directory. For example, SoC property "ABC" gives
     * "onpos_nodes_abc.xml". The initial STRING_NOT_SUPPORT value is overwritten on every branch.
     */
    public static String getXmlFileName() {
        String filePath = Values.STRING_NOT_SUPPORT;
        String soc = SystemProperties.get(Values.PLATFORM_SOC_PROP);
        String platform = SystemProperties.get(Values.PLATFORM_PROP);
        // The SoC property wins over the platform property; a null or empty value falls through to
        // the next choice.
        if (soc != null && !soc.equals("")) {
            filePath = ONPOS_NODES_XML_FILE_PREFIX + soc.toLowerCase() + ONPOS_NODES_XML_FILE_SUFFIX;
        } else if (platform != null && !platform.equals("")) {
            filePath = ONPOS_NODES_XML_FILE_PREFIX + platform.toLowerCase() + ONPOS_NODES_XML_FILE_SUFFIX;
        } else {
            // With neither property set, the fixed default name is used with no device part.
            filePath = ONPOS_NODES_XML_DEFAULT_FILE;
        }

        return filePath;
    }

    /**
     * Same choice as getXmlFileName with "_" plus the lowercased real model inserted. For example,
     * SoC "ABC" and model "X1" give "onpos_nodes_abc_x1.xml". With neither property set it returns
     * the same default name, so the model-specific and generic lookups then test the same file.
     */
    public static String getRealModelXmlFileName() {
        String filePath = Values.STRING_NOT_SUPPORT;
        String soc = SystemProperties.get(Values.PLATFORM_SOC_PROP);
        String platform = SystemProperties.get(Values.PLATFORM_PROP);
        if (soc != null && !soc.equals("")) {
            filePath = ONPOS_NODES_XML_FILE_PREFIX + soc.toLowerCase() + "_" + Util.getRealModel().toLowerCase()
                    + ONPOS_NODES_XML_FILE_SUFFIX;
        } else if (platform != null && !platform.equals("")) {
            filePath = ONPOS_NODES_XML_FILE_PREFIX + platform.toLowerCase() + "_" + Util.getRealModel().toLowerCase()
                    + ONPOS_NODES_XML_FILE_SUFFIX;
        } else {
            filePath = ONPOS_NODES_XML_DEFAULT_FILE;
        }

        return filePath;

    }

    public static String getOnPosNodesXmlFileName() {
        String filePath = Values.STRING_NOT_SUPPORT;
        // Precedence is sdcard model-specific, system model-specific, sdcard generic, then system
        // generic; the first existing path wins.
        String sddir = ONPOS_NODES_XML_SDCARD_DIRECTORY + getRealModelXmlFileName();
        if (isFileExist(sddir)) {
            filePath = sddir;
        } else if (isFileExist(ONPOS_NODES_XML_SYSTEM_DIRECTORY + getRealModelXmlFileName())) {
            // The name is rebuilt here rather than reused from the test, so system properties are
            // read again between check and use.
            filePath = ONPOS_NODES_XML_SYSTEM_DIRECTORY + getRealModelXmlFileName();
        } else if (isFileExist(ONPOS_NODES_XML_SDCARD_DIRECTORY + getXmlFileName())) {
            filePath = ONPOS_NODES_XML_SDCARD_DIRECTORY + getXmlFileName();
        } else if (isFileExist(ONPOS_NODES_XML_SYSTEM_DIRECTORY + getXmlFileName())) {
            filePath = ONPOS_NODES_XML_SYSTEM_DIRECTORY + getXmlFileName();
        } else {
            // No candidate exists in either directory.
            filePath = ONPOS_NODES_XML_NULL;
        }

        return filePath;
    }

    /**
     * Reads the version attribute of the XmlVersion element, returning STRING_NOT_SUPPORT under
     * the same conditions as any other node lookup.
     */
    public static String getNodesXmlVersion() {
        return getOnPosNodesValue(XmlNodesMajorType.XML_NODES_XMLVERSION,
                                  XmlNodesMinorType.XML_NODES_XMLVERSION_VERSION);
    }

    /**
     * @param nodeName      XML node name
     * @param attributeName XML node attribute name
     */
    public static String getOnPosNodesValue(String nodeName, String attributeName) {

        // The file is located again on every call, so a file added or removed on the sdcard takes
        // effect without restarting.
        String fileName = getOnPosNodesXmlFileName();
        if (fileName.equals(ONPOS_NODES_XML_NULL)) {
            return Values.STRING_NOT_SUPPORT;
        }

        File file = new File(fileName);

        // Rechecks existence because the file can disappear between the lookup and this point.
        if (!file.exists()) {
            return Values.STRING_NOT_SUPPORT;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);

            String nodeValue = null;
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect the encoding from the XML declaration or byte
            // order.
            parser.setInput(fis, null);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_DOCUMENT || eventType == XmlPullParser.END_DOCUMENT) {
                } else if (eventType == XmlPullParser.START_TAG) {
                    // Only the first element with this name, in document order, is consulted. If
                    // its attribute is missing or empty, the method returns STRING_NOT_SUPPORT
                    // without looking at later elements of the same name.
                    if (parser.getName().equals(nodeName)) {
                        // The null namespace matches attributes written without a prefix.
                        nodeValue = parser.getAttributeValue(null, attributeName);
                        if (nodeValue == null || nodeValue.equals("")) {
                            return Values.STRING_NOT_SUPPORT;
                        } else {
                            // Returning from inside the try still runs the finally block, so the
                            // stream is closed on this path as well.
                            return nodeValue;
                        }
                    }
                }
                // Text, end tags and other events are stepped over; only start tags are examined.
                eventType = parser.next();
            }
        } catch (NullPointerException e) {
            // Each caught failure is logged with the file path and mapped to the same
            // STRING_NOT_SUPPORT value as a missing node, so callers cannot tell a parse error
            // from an absent entry.
            Log.e(TAG, "getOnPosNodesValue NullPointerException. Failed parsing " + fileName, e);
            return Values.STRING_NOT_SUPPORT;
        } catch (NumberFormatException e) {
            Log.e(TAG, "getOnPosNodesValue NumberFormatException. Failed parsing " + fileName, e);
            return Values.STRING_NOT_SUPPORT;
        } catch (XmlPullParserException e) {
            Log.e(TAG, "getOnPosNodesValue XmlPullParserException. Failed parsing " + fileName, e);
            return Values.STRING_NOT_SUPPORT;
        } catch (IOException e) {
            Log.e(TAG, "getOnPosNodesValue IOException. Failed parsing " + fileName, e);
            return Values.STRING_NOT_SUPPORT;
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "getOnPosNodesValue IndexOutOfBoundsException. Failed parsing " + fileName, e);
            return Values.STRING_NOT_SUPPORT;
        } finally {
            // The finally block closes the stream on every exit path, including early returns and
            // exceptions; a failure to close is only logged and does not change the returned
            // value.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "getOnPosNodesValue stream close IOException. " + e);
            }
        }

        // Reached when the document ends without any element named nodeName.
        return Values.STRING_NOT_SUPPORT;
    }
}
