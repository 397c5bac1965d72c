/*
 * Finds a USB serial settlement desk and the /dev tty path it can be reached through. Candidate
 * vendor/product ID pairs come first from an optional XML file, with the /sdcard/etc copy
 * preferred over /system/etc, and otherwise from a built-in table. Checking a UsbDevice compares
 * its IDs directly. Locating the node walks /sys/class/tty, reads the hex idVendor/idProduct files
 * above each ttyACM or ttyUSB entry and returns the first matching /dev path. All methods are
 * static and keep no state, so each lookup re-reads the XML and sysfs; the Times variants repeat a
 * lookup with short sleeps.
 */
package com.jalsatra.onpos.settlementdesk;

import android.hardware.usb.UsbDevice;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SettlementDeskDeviceUtil {

    /**
     * These are built-in fallback pairs, each row holding a vendor ID at index 0 and a product ID
     * at index 1 as decimal ints; they are consulted only after the XML file gives no match.
     */
    private static final int[][] SETTLEMENTDESK_ID_MATCH_RULES = {
        {1027,24577},{1659,8963}
    };

    /**
     * This is the minimum row length, 2, taken from the first row; every table loop skips shorter
     * rows, so its two index reads cannot go out of bounds.
     */
    private final static int SETTLEMENTDESK_ID_MATCH_RULES_LENGTH = SETTLEMENTDESK_ID_MATCH_RULES[0].length;

    private final static int SETTLEMENTDESK_ID_MATCH_RULES_INDEX_VENDOR = 0;
    private final static int SETTLEMENTDESK_ID_MATCH_RULES_INDEX_PRODUCT = 1;

    /**
     * try times for all device node access success
     */
    private static final int SETTLEMENTDESK_GET_NODE_RETRY = 9;

    /**
     * interval between two time for access all node
     */
    private static final int SETTLEMENTDESK_GET_NODE_INTERVAL = 5;

    /**
     * The external copy takes precedence over the system one, and getXmlFilePath checks them in
     * that order on every call.
     */
    private static final String SETTLEMENTDESK_XML_EXTERNAL_PATH = "/sdcard/etc/onpos_settlementdesk.xml";
    private static final String SETTLEMENTDESK_XML_INTERNAL_PATH = "/system/etc/onpos_settlementdesk.xml";

    private static final String SETTLEMENTDESK_ID_VENDOR_LABLE = "idVendor";
    private static final String SETTLEMENTDESK_ID_PRODUCT_LABLE = "idProduct";
    private static final String SETTLEMENTDESK_ID_DESCRIPTION_LABLE = "Description";
    /**
     * convertStringToHex returns this sentinel for missing or non-hex text, and callers then skip
     * that XML entry.
     */
    private static final int SETTLEMENTDESK_ID_INVALID = -1;

    private static final String TAG = "SettlementDeskDeviceUtil";

    /**
     * Holds the result of a sysfs match: the /dev path plus the vendor and product IDs read from
     * sysfs. A holder whose devicenode is null means no match, and its int fields then stay 0.
     */
    public static class NodesInfo {
        int idvendor;
        int idproduct;
        String devicenode;
    }

    /**
     * Decides purely by comparing vendor and product IDs, first against the XML entries and then
     * against the built-in table; no sysfs access is involved.
     */
    public static boolean isSettlementDeskDevice(UsbDevice device){
        boolean result = false;
        // Priority resolution of onpos_settlementdesk.xml (/sdcard/etc first, then /system/etc). Can match product information on the above xml file,
        // otherwise, use the built-in some known matching information to search from the device.
        if (isXmlFileExist()){
            result = isSettlementDeskDeviceByXmlFile(device);
        }
        if (!result){
            for (int[] aSETTLEMENTDESK_ID_MATCH_RULES : SETTLEMENTDESK_ID_MATCH_RULES) {
                if (aSETTLEMENTDESK_ID_MATCH_RULES.length >= SETTLEMENTDESK_ID_MATCH_RULES_LENGTH) {
                    // A row matches only when both IDs are equal; the first matching row ends the
                    // loop.
                    if (aSETTLEMENTDESK_ID_MATCH_RULES[SETTLEMENTDESK_ID_MATCH_RULES_INDEX_VENDOR] == device.getVendorId()
                            && aSETTLEMENTDESK_ID_MATCH_RULES[SETTLEMENTDESK_ID_MATCH_RULES_INDEX_PRODUCT] == device.getProductId()) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the /dev path of the first tty whose sysfs IDs match a candidate pair, or null. XML
     * pairs are tried first in file order, then the built-in rows in table order, and a pair with
     * no attached tty just moves the search on.
     */
    public static String getDeviceNode(){
        String node =null;
        if (isXmlFileExist()){
            node = getDeviceByXmlFile();
        }
        if (node == null) {
            for (int[] aSETTLEMENTDESK_ID_MATCH_RULES : SETTLEMENTDESK_ID_MATCH_RULES) {
                if (aSETTLEMENTDESK_ID_MATCH_RULES.length >= SETTLEMENTDESK_ID_MATCH_RULES_LENGTH) {
                    int vendorId = aSETTLEMENTDESK_ID_MATCH_RULES[SETTLEMENTDESK_ID_MATCH_RULES_INDEX_VENDOR];
                    int productId = aSETTLEMENTDESK_ID_MATCH_RULES[SETTLEMENTDESK_ID_MATCH_RULES_INDEX_PRODUCT];
                    node = getCharNodeByUSBid(vendorId, productId);
                    if(node!=null)
                        return node;
                }
            }
        }
        return node;
    }

    /**
     * Scans every entry under /sys/class/tty in listFiles order, which is not sorted, so when
     * several ttys match the pair the first one listed wins.
     */
    private static String getCharNodeByUSBid(int vendorid, int productid)
    {
        String devicenode = null;
        int idvendor = -1;
        int idproduct = -1;
        // listFiles returns null when the directory is missing or unreadable, and that is treated
        // as no device.
        File[] fs = new File("/sys/class/tty/").listFiles();
        if(fs==null)
            return  null;
        try
        {
            for(File f : fs) {
                String name = f.getName();
                if (name.startsWith("ttyACM")) {
                    // For ttyACM entries the ID files sit three directories above the tty entry;
                    // the .. steps are resolved after following the sysfs link into the USB device
                    // tree. The values are parsed as hex, so a file holding 1a2b gives 6699.
                    idvendor = Integer.parseInt(readDevNode(f.getAbsolutePath()+"/../../../idVendor"), 16);
                    idproduct = Integer.parseInt(readDevNode(f.getAbsolutePath()+"/../../../idProduct"), 16);
                    if ((idvendor == vendorid) && (idproduct == productid)) {
                        devicenode = "/dev/"+name;
                        return devicenode;
                    }
                }
                else if (name.startsWith("ttyUSB")) {
                    // ttyUSB entries sit one directory deeper in the device tree, so their ID
                    // files are four levels up.
                    idvendor = Integer.parseInt(readDevNode(f.getAbsolutePath()+"/../../../../idVendor"), 16);
                    idproduct = Integer.parseInt(readDevNode(f.getAbsolutePath()+"/../../../../idProduct"), 16);
                    if ((idvendor == vendorid) && (idproduct == productid)) {
                        devicenode = "/dev/"+name;
                        return devicenode;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // A missing ID file makes readDevNode return null and parseInt throw; any such
            // exception ends the whole scan with null instead of skipping only that entry.
            return  null;
        }
        return null;
    }

    /**
     * Returns only the first line of the file, or null when the file cannot be opened or read; the
     * I/O error is printed, not rethrown.
     */
    private static String readDevNode(String devstring)
    {
        String nodestr = null;
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader(new File(devstring)));
            nodestr = reader.readLine();
            reader.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return nodestr;
    }

    /**
     * Makes a single immediate lookup with no retry, and reports true only while a matching tty
     * node exists.
     */
    public static boolean isDeviceConnected()
    {
        return (getDeviceNode() == null) ? false: true;
    }


    public static String getDeviceNodeAddress() {
        return getDeviceNode();
    }


    /**
     * Repeats getDeviceNode up to 9 times and sleeps 5 ms after each miss, including the last. A
     * device that never appears therefore costs 45 ms of sleep plus nine full XML and sysfs scans,
     * while a hit returns at once.
     */
    public static String getDeviceNodeAddressTimes(){
        String result = null;
        for(int i=0; i< SETTLEMENTDESK_GET_NODE_RETRY; i++){
            result = getDeviceNode();
            if(result != null){
                break;
            }
            SystemClock.sleep(SETTLEMENTDESK_GET_NODE_INTERVAL);
        }
        return result;
    }

    /**
     * Runs the same sysfs scan as getCharNodeByUSBid but fills a NodesInfo with the path and the
     * matched IDs. It never returns null: a missing directory, no match or a parse failure each
     * yield a holder with devicenode null.
     */
    private static NodesInfo getNodeInfoByUSBid(int vendorid, int productid)
    {
        NodesInfo nodesinfo = new NodesInfo();
        int idvendor = -1;
        int idproduct = -1;
        File[] fs = new File("/sys/class/tty/").listFiles();
        if (fs == null)
            return nodesinfo;
        try
        {
            for(File f : fs) {
                String name = f.getName();
                if (name.startsWith("ttyACM")) {
                    idvendor = Integer.parseInt(readDevNode(f.getAbsolutePath()+"/../../../idVendor"), 16);
                    idproduct = Integer.parseInt(readDevNode(f.getAbsolutePath()+"/../../../idProduct"), 16);
                    if ((idvendor == vendorid) && (idproduct == productid)) {
                        nodesinfo.devicenode = "/dev/"+name;
                        nodesinfo.idvendor = idvendor;
                        nodesinfo.idproduct = idproduct;
                        return nodesinfo;
                    }
                }
                else if (name.startsWith("ttyUSB")) {
                    idvendor = Integer.parseInt(readDevNode(f.getAbsolutePath()+"/../../../../idVendor"), 16);
                    idproduct = Integer.parseInt(readDevNode(f.getAbsolutePath()+"/../../../../idProduct"), 16);
                    if ((idvendor == vendorid) && (idproduct == productid)) {
                        nodesinfo.devicenode = "/dev/"+name;
                        nodesinfo.idvendor = idvendor;
                        nodesinfo.idproduct = idproduct;
                        return nodesinfo;
                    }
                }
            }
        }
        catch (Exception e)
        {
            return nodesinfo;
        }
        return nodesinfo;
    }

    /**
     * Walks the XML entries in file order and returns the first sysfs match; entries whose IDs are
     * absent or not hex are logged and skipped. With no file, no entries or no match, the returned
     * holder has devicenode null.
     */
    private static NodesInfo getDeviceNodeInfoByXmlFile(){
        NodesInfo node = new NodesInfo();
        List<Map<String, String>> allItems = new ArrayList<Map<String, String>>();
        String filename = SettlementDeskDeviceUtil.getXmlFilePath();
        if(filename ==null || "".equals(filename)){
            Log.d(TAG, "getDeviceNodeInfoByXmlFile --> Do not have any settlementdesk xml file.");
            return node;
        }
        allItems = getXmlItemsList(filename);
        if(allItems == null || allItems.size() == 0){
            Log.d(TAG, "getDeviceNodeInfoByXmlFile --> There is no item in xml file: " + filename);
            return node;
        }
        String strVid = "";
        String strPid = "";
        int iVid = SETTLEMENTDESK_ID_INVALID;
        int iPid = SETTLEMENTDESK_ID_INVALID;
        for (int i=0; i<allItems.size(); i++){
            strVid = allItems.get(i).get(SETTLEMENTDESK_ID_VENDOR_LABLE);
            strPid = allItems.get(i).get(SETTLEMENTDESK_ID_PRODUCT_LABLE);
            iVid = convertStringToHex(strVid);
            iPid = convertStringToHex(strPid);
            if(SETTLEMENTDESK_ID_INVALID == iVid || SETTLEMENTDESK_ID_INVALID == iPid){
                Log.d(TAG, "getDeviceNodeInfoByXmlFile --> get the incorrect data. idvendor: " + iVid + " idproduct: " + iPid);
                continue;
            }
            // node is overwritten for each valid entry, so after a loop with no match it holds the
            // empty holder from the last scan.
            node = getNodeInfoByUSBid(iVid, iPid);
            if(node.devicenode != null){
                break;
            }
        }
        return node;
    }

    /**
     * Unlike the helpers it calls, this returns null when nothing matches rather than an empty
     * holder; getDeviceNodeInfoTimes relies on that null to decide whether to retry.
     */
    public static NodesInfo getDeviceNodeInfo() {
        NodesInfo result = new NodesInfo();
        if(isXmlFileExist()){
            result = getDeviceNodeInfoByXmlFile();
            if(result != null && result.devicenode != null){
                return result;
            }
        }
        if(result == null ) {
            result = new NodesInfo();
        }
        if(result.devicenode == null){
            // Falls back to the built-in table, trying the rows in order and stopping at the first
            // pair that has an attached tty.
            for (int[] aSETTLEMENTDESK_ID_MATCH_RULES : SETTLEMENTDESK_ID_MATCH_RULES) {
                if (aSETTLEMENTDESK_ID_MATCH_RULES.length >= SETTLEMENTDESK_ID_MATCH_RULES_LENGTH) {
                    int vendorId = aSETTLEMENTDESK_ID_MATCH_RULES[SETTLEMENTDESK_ID_MATCH_RULES_INDEX_VENDOR];
                    int productId = aSETTLEMENTDESK_ID_MATCH_RULES[SETTLEMENTDESK_ID_MATCH_RULES_INDEX_PRODUCT];
                    result = getNodeInfoByUSBid(vendorId, productId);
                    if(result != null && result.devicenode != null){
                        return  result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Retries getDeviceNodeInfo with the same 9 attempts and 5 ms pauses as
     * getDeviceNodeAddressTimes; it returns null if every attempt misses.
     */
    public static NodesInfo getDeviceNodeInfoTimes() {
        NodesInfo result = null;
        for(int i=0; i< SETTLEMENTDESK_GET_NODE_RETRY; i++){
            result = getDeviceNodeInfo();
            if(result != null){
                break;
            }
            SystemClock.sleep(SETTLEMENTDESK_GET_NODE_INTERVAL);
        }
        return result;
    }

    /**
     * Returns true only for an existing regular file, so a directory at that path counts as
     * absent.
     */
    public static boolean isFileExist(String fileName){
        File file = new File(fileName);
        if(file.exists() && file.isFile()){
            return true;
        }
        return false;
    }

    /**
     * Accepts only the characters 0-9, a-f and A-F, so a 0x prefix or any whitespace fails. An
     * empty string passes, which means callers must reject emptiness themselves, as
     * convertStringToHex does.
     */
    private static boolean isHexString(String str)
    {
        if(str == null)
            return false;
        for (int i=0; i<str.length(); i++)
        {
            if((str.charAt(i)<'0' || str.charAt(i)>'9')
                    && (str.charAt(i)<'a' || str.charAt(i)>'f')
                    && (str.charAt(i)<'A' || str.charAt(i)>'F'))
            {
                return false;
            }
        }
        return true;
    }

    public static String filterOutInVisableString(String str){
        // The pattern removes every whitespace run, since \s already covers tab, CR and LF, and
        // the zero-length matches of \s* replace nothing. Null input yields an empty string.
        String reg = "\\s*|\t|\r|\n";
        Pattern p = Pattern.compile(reg);
        String dest = "";
        if (str!=null)
        {
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * Strips whitespace and then parses the rest as hexadecimal; for example, " 1a2B " becomes
     * 1a2B and gives 6699. Null, blank or non-hex text gives -1.
     */
    private static int convertStringToHex(String str){
        int result = SETTLEMENTDESK_ID_INVALID;
        String strTmp = filterOutInVisableString(str);
        if(str != null && !strTmp.isEmpty() && isHexString(strTmp)){
            result = Integer.valueOf(strTmp,16);
        }
        return result;
    }

    /**
     * Returns the first of the two paths that exists, or an empty string, never null, when neither
     * does; that case is logged on every call.
     */
    public static String getXmlFilePath(){
        String fileName = SETTLEMENTDESK_XML_EXTERNAL_PATH;
        if(isFileExist(fileName)){
            return fileName;
        }
        fileName = SETTLEMENTDESK_XML_INTERNAL_PATH;
        if(isFileExist(fileName)){
            return fileName;
        }
        fileName = "";
        Log.d(TAG, "Do not hava any settlementdesk xml file exist.");
        return fileName;
    }

    private static boolean isXmlFileExist(){
        String filename = SettlementDeskDeviceUtil.getXmlFilePath();
        if(filename == null || "".equals(filename)) {
            return false;
        }
        return true;
    }

    /**
     * Streams the XML file and returns the version attribute of the XmlVersion element, and if
     * several such elements exist the last one wins. The result is an empty string when no file
     * exists or the element is absent, and null when the element has no version attribute. A parse
     * error is logged and returns whatever was read before it.
     */
    public static String getXmlVersion(){
        String version = "";
        String filename = SettlementDeskDeviceUtil.getXmlFilePath();
        if(filename == null || "".equals(filename)) {
            return version;
        }
        FileInputStream fis = null;
        try{

            // 找到XmlPullParserFactory类来实例化
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // 实例化后可得到XmlPullParser对象
            XmlPullParser parser = factory.newPullParser();
            fis = new FileInputStream(filename);
            parser.setInput(fis, "utf-8");

            int eventType = parser.getEventType();
            while( eventType != XmlPullParser.END_DOCUMENT){
                switch(eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if(parser.getName().equals("XmlVersion")){
                            version = parser.getAttributeValue(null, "version");
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }

        }catch (Exception e){
            Log.e(TAG, "getXmlVersion Exception. " + e);
        }finally{
            if(fis != null){
                try{ fis.close(); }catch (IOException e){ }
            }
        }

        return version;
    }

    /**
     * Holds the attributes of the IdGroup element being parsed, kept as raw strings until they are
     * copied into a map.
     */
    private static class IDItems{
        String idvendor;
        String idproduct;
        String description;
    }

    /**
     * Collects one map per IdGroup element, in document order. A group is added only at its end
     * tag, so a parse error midway keeps the groups already closed and drops the rest. The list is
     * empty, not null, when nothing is found.
     */
    private static List<Map<String, String>> getXmlItemsList(String filePath) {

        if(filePath == null){
            Log.w(TAG, "getXmlItemsList filePath is null.");
            return null;
        }

        List<Map<String, String>> allItems = new ArrayList<Map<String, String>>();

        FileInputStream fis = null;
        try{

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            fis = new FileInputStream(filePath);
            parser.setInput(fis, "utf-8");

            int eventType = parser.getEventType();
            IDItems item = null;
            while( eventType != XmlPullParser.END_DOCUMENT){
                switch(eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if(parser.getName().equals("IdGroup")){
                            item = new IDItems();
                            // Attributes missing from the element come back as null and pass into
                            // the map unchanged; convertStringToHex later turns them into -1.
                            item.idvendor = parser.getAttributeValue(null, "VendorId");
                            item.idproduct = parser.getAttributeValue(null, "ProductId");
                            item.description = parser.getAttributeValue(null, SETTLEMENTDESK_ID_DESCRIPTION_LABLE);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String tag = parser.getName();
                        if(null != item && tag.equals("IdGroup")){
                            addIDItem(allItems, item);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        }catch (Exception e){
            Log.e(TAG, "getXmlItemsList Exception. " + e);
        }finally{
            if(fis != null){
                try{ fis.close(); }catch (IOException e){ }
            }
        }
        return allItems;

    }

    /**
     * Re-keys the group under idVendor, idProduct and Description, the labels the lookup methods
     * read back.
     */
    private static void addIDItem(List<Map<String, String>> allItems, IDItems item) {
        Map<String, String> map = new HashMap<String, String>();
        String idvendor = item.idvendor;
        String idproduct = item.idproduct;
        String description = item.description;
        map.put(SETTLEMENTDESK_ID_VENDOR_LABLE, idvendor);
        map.put(SETTLEMENTDESK_ID_PRODUCT_LABLE, idproduct);
        map.put(SETTLEMENTDESK_ID_DESCRIPTION_LABLE, description);
        allItems.add(map);
    }


    /**
     * Walks the entries the same way as getDeviceNodeInfoByXmlFile, but compares the IDs with the
     * UsbDevice instead of scanning sysfs, and returns true on the first equal pair.
     */
    private static boolean isSettlementDeskDeviceByXmlFile(UsbDevice device){
        List<Map<String, String>> allItems = new ArrayList<Map<String, String>>();
        String filename = SettlementDeskDeviceUtil.getXmlFilePath();
        if(filename ==null || "".equals(filename)){
            Log.d(TAG, "isSettlementDeskScaleDeviceByXmlFile --> Do not have any settlementdesk xml file.");
            return false;
        }
        allItems = getXmlItemsList(filename);
        if(allItems == null || allItems.size() == 0){
            Log.d(TAG, "isSettlementDeskScaleDeviceByXmlFile --> There is no item in xml file: " + filename);
            return false;
        }
        String strVid = "";
        String strPid = "";
        int iVid = SETTLEMENTDESK_ID_INVALID;
        int iPid = SETTLEMENTDESK_ID_INVALID;
        for (int i=0; i<allItems.size(); i++){
            strVid = allItems.get(i).get(SETTLEMENTDESK_ID_VENDOR_LABLE);
            strPid = allItems.get(i).get(SETTLEMENTDESK_ID_PRODUCT_LABLE);
            iVid = convertStringToHex(strVid);
            iPid = convertStringToHex(strPid);
            if(SETTLEMENTDESK_ID_INVALID == iVid || SETTLEMENTDESK_ID_INVALID == iPid){
                Log.d(TAG, "isSettlementDeskScaleDeviceByXmlFile --> get the incorrect data. idvendor: " + iVid + " idproduct: " + iPid);
                continue;
            }
            if (iVid == device.getVendorId() && iPid == device.getProductId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works as the XML counterpart of the table loop in getDeviceNode: the first valid entry whose
     * pair has an attached tty gives the path, and otherwise the result is null.
     */
    private static String getDeviceByXmlFile(){
        String node = null;
        List<Map<String, String>> allItems = new ArrayList<Map<String, String>>();
        String filename = SettlementDeskDeviceUtil.getXmlFilePath();
        if(filename ==null || "".equals(filename)){
            Log.d(TAG, "getDeviceByXmlFile --> Do not have any settlementdesk xml file.");
            return null;
        }
        allItems = getXmlItemsList(filename);
        if(allItems == null || allItems.size() == 0){
            Log.d(TAG, "getDeviceByXmlFile --> There is no item in xml file: " + filename);
            return null;
        }
        String strVid = "";
        String strPid = "";
        int iVid = SETTLEMENTDESK_ID_INVALID;
        int iPid = SETTLEMENTDESK_ID_INVALID;
        for (int i=0; i<allItems.size(); i++){
            strVid = allItems.get(i).get(SETTLEMENTDESK_ID_VENDOR_LABLE);
            strPid = allItems.get(i).get(SETTLEMENTDESK_ID_PRODUCT_LABLE);
            iVid = convertStringToHex(strVid);
            iPid = convertStringToHex(strPid);
            if(SETTLEMENTDESK_ID_INVALID == iVid || SETTLEMENTDESK_ID_INVALID == iPid){
                Log.d(TAG, "getDeviceByXmlFile --> get the incorrect data. idvendor: " + iVid + " idproduct: " + iPid);
                continue;
            }
            node = getCharNodeByUSBid(iVid, iPid);
            if(node!=null){
                return node;
            }
        }
        return null;
    }
}
