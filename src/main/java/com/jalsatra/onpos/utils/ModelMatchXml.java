/*
 * Reads a device model-match XML file and answers questions about models and their feature items
 * from it. getXmlFilePath picks the file, and every public query then re-parses the whole file
 * through getXmlItemsList. That method turns each Group element's attributes into one map keyed by
 * the label constants. Queries scan those maps in document order, always matching on BaseModel
 * and, depending on the query, also on RealModel, MobileData, PSTN, DualDisplay or PlatformName.
 * No parsed data is kept between calls, so each call sees the file as it is at that moment.
 */
package com.jalsatra.onpos.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ModelMatchXml {

    private static final String TAG = "ModelMatchXml";
    private static final boolean DEBUG = false;

    /**
     * Fallback file, consulted only when no regular file exists at the external path below.
     */
    private static final String MODEL_MATCH_XML_INTERNAL_PATH = "/system/etc/onpos_model_match.xml";
    /**
     * Checked first by getXmlFilePath, so when both files exist this one wins over the system
     * copy.
     */
    private static final String MODEL_MATCH_XML_EXTERNAL_PATH = "/sdcard/etc/onpos_model_match.xml";

    /**
     * Each label is both the attribute name read from a Group element and the map key of a parsed
     * entry; callers pass these same strings as the item argument of the query methods.
     */
    public static final String MODEL_MATCH_LABLE_REALMODEL               = "RealModel";
    public static final String MODEL_MATCH_LABLE_BASEMODEL               = "BaseModel";
    public static final String MODEL_MATCH_LABLE_PLATFORMNAME            = "PlatformName";
    public static final String MODEL_MATCH_LABLE_MOBILEDATASUPPORT       = "MobileData";
    public static final String MODEL_MATCH_LABLE_PSTNSUPPORT             = "PSTN";
    public static final String MODEL_MATCH_LABLE_DOCKBATTERY             = "DockBattery";
    public static final String MODEL_MATCH_LABLE_INNERBATTERY            = "InnerBattery";
    public static final String MODEL_MATCH_LABLE_INNERPRINTER            = "InnerPrinter";
    public static final String MODEL_MATCH_LABLE_PRINTERCUTTERADJUST     = "PrinterCutterAdjust";
    public static final String MODEL_MATCH_LABLE_SCANNERSUPPORT          = "Scanner";
    public static final String MODEL_MATCH_LABLE_HARDWARESCANNERSUPPORT  = "HardwareScanner";
    public static final String MODEL_MATCH_LABLE_WIFIPROBESUPPORT        = "WifiProbe";
    public static final String MODEL_MATCH_LABLE_MEMBERCARDSUPPORT       = "MemberCard";
    public static final String MODEL_MATCH_LABLE_DUALDISPLAYSUPPORT      = "DualDisplay";
    public static final String MODEL_MATCH_LABLE_BOARDSEPARATION         = "BoardSeparation";
    public static final String MODEL_MATCH_LABLE_USBHOSTDEVICE           = "USBHostDevice";
    public static final String MODEL_MATCH_LABLE_SPEAKERCHANNELMERGE     = "SpeakerChannelMerge";

    /**
     * Requires a regular file, so a directory at the external path does not count and lookup falls
     * through to the internal path.
     */
    private static boolean isFileExist(String filePath){
        File file = new File(filePath);
        return file.exists() && file.isFile();
    }

    /**
     * Returns "" rather than null when neither file exists; callers test for both null and ""
     * before parsing.
     */
    public static String getXmlFilePath(){
        if(isFileExist(MODEL_MATCH_XML_EXTERNAL_PATH)){
            return MODEL_MATCH_XML_EXTERNAL_PATH;
        }else if(isFileExist(MODEL_MATCH_XML_INTERNAL_PATH)){
            return MODEL_MATCH_XML_INTERNAL_PATH;
        }else{
            return "";
        }
    }

    /**
     * Only checks that a candidate path resolves to an existing file; the file is not opened or
     * parsed here.
     */
    public static boolean isXmlFileExist(){
        String xmlFilePath = getXmlFilePath();
        if(xmlFilePath == null || "".equals(xmlFilePath)){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Scans the whole document without stopping early, so if several XmlVersion tags exist the
     * last one's attribute is returned. A tag without a version attribute makes getAttributeValue
     * give null, which can overwrite an earlier value. With no file the result is "".
     */
    public static String getXmlVersion(){
        String mVersionValue = "";
        String xmlFilePath = getXmlFilePath();
        if(xmlFilePath == null || "".equals(xmlFilePath)){
            return "";
        }
        FileInputStream mFileInputStream = null;
        XmlPullParserFactory mXmlPullParserFactory = null;
        XmlPullParser mXmlPullParser = null;
        try {
            mXmlPullParserFactory = XmlPullParserFactory.newInstance();
            mXmlPullParser = mXmlPullParserFactory.newPullParser();
            mFileInputStream = new FileInputStream(xmlFilePath);
            // The encoding is forced to UTF-8 rather than taken from the XML declaration.
            mXmlPullParser.setInput(mFileInputStream, "utf-8");

            int eventType = mXmlPullParser.getEventType();
            // Only START_TAG events do any work; the other cases just advance the parser until
            // END_DOCUMENT.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = mXmlPullParser.getName();
                    if (name.equals("XmlVersion")) {
                        mVersionValue = mXmlPullParser.getAttributeValue(null, "version");
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                }
                eventType = mXmlPullParser.next();
            }
        } catch (Exception e) {
            // Parse and I/O errors are logged and swallowed, so the caller gets whatever version
            // was read before the failure, or "" if none was.
            Log.e(TAG, "getXmlVersion Exception. " + e);
        }finally{
            // The stream is closed in finally so it is released both after a full parse and after
            // an exception.
            if(mFileInputStream != null){
                try {
                    mFileInputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "getXmlVersion mFileInputStream close IOException. " + e);
                }
            }
        }
        return mVersionValue;
    }

    /**
     * Holds the attributes of one Group element while it is being parsed; a field stays null when
     * its attribute is absent from the element.
     */
    private static class MatchItems{
        String realModel;
        String baseModel;
        String platformName;
        String mobileDataSupport;
        String PSTNSupport;
        String dockBattery;
        String innerBattery;
        String innerPrinter;
        String printerCutterAdjust;
        String scannerSupport;
        String hardwareScannerSupport;
        String wifiProbeSupport;
        String memberCardSupport;
        String dualDisplaySupport;
        String boardSeparation;
        String usbHostDevice;
        String speakerChannelMerge;
    }

    /**
     * Copies all seventeen fields into a raw HashMap under their label keys, so every entry has
     * every key. A null value therefore means the attribute was missing, and get with a string
     * that is not a label also yields null.
     */
    private static void addMatchItem(List addList,MatchItems items){
        Map mMap = new HashMap();
        mMap.put(MODEL_MATCH_LABLE_REALMODEL          ,items.realModel);
        mMap.put(MODEL_MATCH_LABLE_BASEMODEL          ,items.baseModel);
        mMap.put(MODEL_MATCH_LABLE_PLATFORMNAME       ,items.platformName);
        mMap.put(MODEL_MATCH_LABLE_MOBILEDATASUPPORT  ,items.mobileDataSupport);
        mMap.put(MODEL_MATCH_LABLE_PSTNSUPPORT        ,items.PSTNSupport);
        mMap.put(MODEL_MATCH_LABLE_DOCKBATTERY        ,items.dockBattery);
        mMap.put(MODEL_MATCH_LABLE_INNERBATTERY       ,items.innerBattery);
        mMap.put(MODEL_MATCH_LABLE_INNERPRINTER       ,items.innerPrinter);
        mMap.put(MODEL_MATCH_LABLE_PRINTERCUTTERADJUST,items.printerCutterAdjust);
        mMap.put(MODEL_MATCH_LABLE_SCANNERSUPPORT     ,items.scannerSupport);
        mMap.put(MODEL_MATCH_LABLE_HARDWARESCANNERSUPPORT,items.hardwareScannerSupport);
        mMap.put(MODEL_MATCH_LABLE_WIFIPROBESUPPORT   ,items.wifiProbeSupport);
        mMap.put(MODEL_MATCH_LABLE_MEMBERCARDSUPPORT  ,items.memberCardSupport);
        mMap.put(MODEL_MATCH_LABLE_DUALDISPLAYSUPPORT ,items.dualDisplaySupport);
        mMap.put(MODEL_MATCH_LABLE_BOARDSEPARATION    ,items.boardSeparation);
        mMap.put(MODEL_MATCH_LABLE_USBHOSTDEVICE      ,items.usbHostDevice);
        mMap.put(MODEL_MATCH_LABLE_SPEAKERCHANNELMERGE,items.speakerChannelMerge);
        addList.add(mMap);
    }

    /**
     * Returns null only for a null path; otherwise it returns a list, which is empty when the file
     * has no Group elements or fails before the first Group closes. On a parse error partway
     * through, the groups completed before the error are still returned.
     */
    private static List getXmlItemsList(String xmlPath){
        if(xmlPath == null){
            Log.w(TAG, "getXmlItemsList filePath is null.");
            return null;
        }
        List mMatchItemList = new ArrayList();
        FileInputStream mFileInputStream = null;
        XmlPullParser mXmlPullParser = null;
        MatchItems tempMatchItems = null;
        try {
            // A fresh parser and stream are created per call; nothing is shared with
            // getXmlVersion.
            mXmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            mFileInputStream = new FileInputStream(xmlPath);
            mXmlPullParser.setInput(mFileInputStream, "utf-8");

            int eventType = mXmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    name = mXmlPullParser.getName();
                    // Each Group start tag replaces the pending MatchItems with a new one filled
                    // from that tag's attributes; other tags are ignored.
                    if (name.equals("Group")) {
                        tempMatchItems = new MatchItems();
                        tempMatchItems.realModel           = mXmlPullParser.getAttributeValue( null, MODEL_MATCH_LABLE_REALMODEL           );
                        tempMatchItems.baseModel           = mXmlPullParser.getAttributeValue( null, MODEL_MATCH_LABLE_BASEMODEL          );
                        tempMatchItems.platformName        = mXmlPullParser.getAttributeValue( null, MODEL_MATCH_LABLE_PLATFORMNAME       );
                        tempMatchItems.mobileDataSupport   = mXmlPullParser.getAttributeValue( null, MODEL_MATCH_LABLE_MOBILEDATASUPPORT  );
                        tempMatchItems.PSTNSupport         = mXmlPullParser.getAttributeValue( null, MODEL_MATCH_LABLE_PSTNSUPPORT        );
                        tempMatchItems.dockBattery         = mXmlPullParser.getAttributeValue( null, MODEL_MATCH_LABLE_DOCKBATTERY        );
                        tempMatchItems.innerBattery        = mXmlPullParser.getAttributeValue( null, MODEL_MATCH_LABLE_INNERBATTERY       );
                        tempMatchItems.innerPrinter        = mXmlPullParser.getAttributeValue( null, MODEL_MATCH_LABLE_INNERPRINTER       );
                        tempMatchItems.printerCutterAdjust = mXmlPullParser.getAttributeValue( null, MODEL_MATCH_LABLE_PRINTERCUTTERADJUST);
                        tempMatchItems.scannerSupport      = mXmlPullParser.getAttributeValue( null, MODEL_MATCH_LABLE_SCANNERSUPPORT     );
                        tempMatchItems.hardwareScannerSupport   = mXmlPullParser.getAttributeValue( null, MODEL_MATCH_LABLE_HARDWARESCANNERSUPPORT );
                        tempMatchItems.wifiProbeSupport    = mXmlPullParser.getAttributeValue( null, MODEL_MATCH_LABLE_WIFIPROBESUPPORT   );
                        tempMatchItems.memberCardSupport   = mXmlPullParser.getAttributeValue( null, MODEL_MATCH_LABLE_MEMBERCARDSUPPORT  );
                        tempMatchItems.dualDisplaySupport  = mXmlPullParser.getAttributeValue( null, MODEL_MATCH_LABLE_DUALDISPLAYSUPPORT );
                        tempMatchItems.boardSeparation     = mXmlPullParser.getAttributeValue( null, MODEL_MATCH_LABLE_BOARDSEPARATION    );
                        tempMatchItems.usbHostDevice       = mXmlPullParser.getAttributeValue( null, MODEL_MATCH_LABLE_USBHOSTDEVICE      );
                        tempMatchItems.speakerChannelMerge = mXmlPullParser.getAttributeValue( null, MODEL_MATCH_LABLE_SPEAKERCHANNELMERGE);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = mXmlPullParser.getName();
                    // Entries are added on the closing tag, so a Group cut short by a parse error
                    // is dropped. A self-closing Group still works because the pull parser reports
                    // both a start and an end tag for it.
                    if(tempMatchItems != null && name.equals("Group")){
                        addMatchItem(mMatchItemList,tempMatchItems);
                    }
                    break;
                }
                eventType = mXmlPullParser.next();
            }
        } catch (Exception e) {
            Log.e(TAG, "getXmlItemsList Exception. " + e);
        }finally{
            if(mFileInputStream != null){
                try {
                    mFileInputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "getXmlItemsList mFileInputStream close IOException. " + e);
                }
            }
        }
        // List order equals Group order in the file, which the first-match queries below rely on.
        return mMatchItemList;
    }

    // True when groups sharing the base model disagree on the value of the item.
    public static boolean shouldCheckItemByXml(String baseModel,String item){
        // Starts empty so the first matching group with a non-empty value becomes the reference
        // value.
        String value = "";
        List mMatchItemList = new ArrayList();
        String xmlFilePath = getXmlFilePath();
        if(xmlFilePath == null || "".equals(xmlFilePath)){
            Log.d(TAG, "shouldCheckItemByXml --> Do not have any model match xml file.");
            return false;
        }
        // Every call re-reads and re-parses the file.
        mMatchItemList = getXmlItemsList(xmlFilePath);
        if(mMatchItemList == null || mMatchItemList.size() == 0){
            Log.d(TAG, "shouldCheckItemByXml --> There is no item in xml file: "+xmlFilePath);
            return false;
        }
        for(int i=0;i<mMatchItemList.size();i++){
            // baseModel must be non-null, since equals is called on it.
            if(baseModel.equals((String)((Map)(mMatchItemList.get(i))).get(MODEL_MATCH_LABLE_BASEMODEL))){
                // A group whose value is null or "" leaves no reference, so the next matching
                // group's value is taken instead. Example: values null, "1", "0" first adopt "1",
                // then return true at "0".
                if(value == null || "".equals(value)){
                    value = (String)((Map)(mMatchItemList.get(i))).get(item);
                }
                // The result depends on order: values "1" then null return true, because "1"
                // differs from null. Values null then "1" return false, because the null is
                // skipped before any reference exists.
                if(value != null && !value.equals((String)((Map)(mMatchItemList.get(i))).get(item))){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the item value of the first group whose BaseModel matches. This can be null if that
     * group lacks the attribute or item is not a label. Values.STRING_NOT_SUPPORT is returned when
     * there is no file, no groups, or no matching group.
     */
    public static String getModelMatchItemCommonByXml(String baseModel,String item){
        List mMatchItemList = new ArrayList();
        String xmlFilePath = getXmlFilePath();
        if(xmlFilePath == null || "".equals(xmlFilePath)){
            Log.d(TAG, "getModelMatchItemCommonByXml --> Do not have any model match xml file.");
            return Values.STRING_NOT_SUPPORT;
        }
        mMatchItemList = getXmlItemsList(xmlFilePath);
        if(mMatchItemList == null || mMatchItemList.size() == 0){
            Log.d(TAG, "getModelMatchItemCommonByXml --> There is no item in xml file: "+xmlFilePath);
            return Values.STRING_NOT_SUPPORT;
        }
        for(int i=0;i<mMatchItemList.size();i++){
            if(baseModel.equals((String)((Map)(mMatchItemList.get(i))).get(MODEL_MATCH_LABLE_BASEMODEL))){
                // Later groups with the same base model are never consulted, so the order of
                // groups in the file decides the answer.
                return (String)((Map)(mMatchItemList.get(i))).get(item);
            }
        }
        return Values.STRING_NOT_SUPPORT;
    }

    /**
     * Returns RealModel of the first group matching all three criteria, or
     * Values.STRING_NOT_SUPPORT. All arguments must be non-null because equals is called on them,
     * and a group missing one of the compared attributes never matches.
     */
    public static String getModelRealNameByXml(String baseModel,String mobileDataSupport, String PSTNSupport){
        List mMatchItemList = new ArrayList();
        String xmlFilePath = getXmlFilePath();
        if(xmlFilePath == null || "".equals(xmlFilePath)){
            Log.d(TAG, "getModelRealNameByXml --> Do not have any model match xml file.");
            return Values.STRING_NOT_SUPPORT;
        }
        mMatchItemList = getXmlItemsList(xmlFilePath);
        if(mMatchItemList == null || mMatchItemList.size() == 0){
            Log.d(TAG, "getModelRealNameByXml --> There is no item in xml file: "+xmlFilePath);
            return Values.STRING_NOT_SUPPORT;
        }
        for(int i=0;i<mMatchItemList.size();i++){
            if(baseModel.equals((String)((Map)(mMatchItemList.get(i))).get(MODEL_MATCH_LABLE_BASEMODEL          ))
                    &&mobileDataSupport.equals((String)((Map)(mMatchItemList.get(i))).get(MODEL_MATCH_LABLE_MOBILEDATASUPPORT     ))
                    &&PSTNSupport.equals((String)((Map)(mMatchItemList.get(i))).get(MODEL_MATCH_LABLE_PSTNSUPPORT           ))){
                // The returned RealModel can itself be null when the matching group has no
                // RealModel attribute.
                return (String)((Map)(mMatchItemList.get(i))).get(MODEL_MATCH_LABLE_REALMODEL);
            }
        }
        return Values.STRING_NOT_SUPPORT;
    }

    /**
     * Same first-match search as the three-argument overload, with DualDisplay as a fourth
     * required match, so a group without a DualDisplay attribute cannot match here.
     */
    public static String getModelRealNameByXml(String baseModel,String mobileDataSupport, String PSTNSupport, String dualDisplaySupport){
        List mMatchItemList = new ArrayList();
        String xmlFilePath = getXmlFilePath();
        if(xmlFilePath == null || "".equals(xmlFilePath)){
            Log.d(TAG, "getModelRealNameByXml --> Do not have any model match xml file.");
            return Values.STRING_NOT_SUPPORT;
        }
        mMatchItemList = getXmlItemsList(xmlFilePath);
        if(mMatchItemList == null || mMatchItemList.size() == 0){
            Log.d(TAG, "getModelRealNameByXml --> There is no item in xml file: "+xmlFilePath);
            return Values.STRING_NOT_SUPPORT;
        }
        for(int i=0;i<mMatchItemList.size();i++){
            if(baseModel.equals((String)((Map)(mMatchItemList.get(i))).get(MODEL_MATCH_LABLE_BASEMODEL          ))
                    &&mobileDataSupport.equals((String)((Map)(mMatchItemList.get(i))).get(MODEL_MATCH_LABLE_MOBILEDATASUPPORT     ))
                    &&PSTNSupport.equals((String)((Map)(mMatchItemList.get(i))).get(MODEL_MATCH_LABLE_PSTNSUPPORT           ))
                    &&dualDisplaySupport.equals((String)((Map)(mMatchItemList.get(i))).get(MODEL_MATCH_LABLE_DUALDISPLAYSUPPORT  ))
                    ){
                return (String)((Map)(mMatchItemList.get(i))).get(MODEL_MATCH_LABLE_REALMODEL);
            }
        }
        return Values.STRING_NOT_SUPPORT;
    }

    /**
     * True if any group with this base model has the item equal to Values.STRING_SUPPORT, not just
     * the first such group. An item string that is not a label always yields false.
     */
    public static boolean isItemSupportCheckByXml(String baseModel, String item){
        List mMatchItemList = new ArrayList();
        String xmlFilePath = getXmlFilePath();
        if(xmlFilePath == null || "".equals(xmlFilePath)){
            Log.d(TAG, "isItemSupportCheckByXml --> Do not have any model match xml file.");
            return false;
        }
        mMatchItemList = getXmlItemsList(xmlFilePath);
        if(mMatchItemList == null || mMatchItemList.size() == 0){
            Log.d(TAG, "isItemSupportCheckByXml --> There is no item("+item+") in xml file("+xmlFilePath+")");
            return false;
        }
        for(int i=0;i<mMatchItemList.size();i++){
            if(baseModel.equals((String)((Map)(mMatchItemList.get(i))).get(MODEL_MATCH_LABLE_BASEMODEL))){
                if(Values.STRING_SUPPORT.equals((String)((Map)(mMatchItemList.get(i))).get(item))){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Narrows the support check to groups matching both base and real model. A null or empty
     * realModel delegates straight to the base-model-only check.
     */
    public static boolean isItemSupportCheckByXml(String baseModel, String realModel, String item){
        if(realModel == null || "".equals(realModel)){
            return isItemSupportCheckByXml(baseModel,item);
        }
        List mMatchItemList = new ArrayList();
        String xmlFilePath = getXmlFilePath();
        if(xmlFilePath == null || "".equals(xmlFilePath)){
            Log.d(TAG, "isItemSupportCheckByXml --> Do not have any model match xml file.");
            return false;
        }
        // Records whether any group matched both base and real model; this decides whether the
        // broader base-model check may run afterwards.
        boolean checkbaseModel = false;
        mMatchItemList = getXmlItemsList(xmlFilePath);
        if(mMatchItemList == null || mMatchItemList.size() == 0){
            Log.d(TAG, "isItemSupportCheckByXml --> There is no item("+item+") in xml file("+xmlFilePath+")");
            return false;
        }
        for(int i=0;i<mMatchItemList.size();i++){
            if(baseModel.equals((String)((Map)(mMatchItemList.get(i))).get(MODEL_MATCH_LABLE_BASEMODEL))
                    &&realModel.equals((String)((Map)(mMatchItemList.get(i))).get(MODEL_MATCH_LABLE_REALMODEL))){
                // Set before the support test, so a matching group that lacks support still blocks
                // the fallback below.
                checkbaseModel = true;
                if(Values.STRING_SUPPORT.equals((String)((Map)(mMatchItemList.get(i))).get(item))){
                    return true;
                }
            }
        }
        // Falls back only when no group had this real model. Example: base X, real Y present but
        // item unsupported gives false, even if another X group supports the item.
        if(!checkbaseModel){
            return isItemSupportCheckByXml(baseModel,item);
        }else{
            return false;
        }
    }

    /**
     * True as soon as any group matches both BaseModel and PlatformName. Both arguments must be
     * non-null, and a group without a PlatformName attribute never matches.
     */
    public static boolean isOnPosMachineByXml(String baseModel, String platform){
        List mMatchItemList = new ArrayList();
        String xmlFilePath = getXmlFilePath();
        if(xmlFilePath == null || "".equals(xmlFilePath)){
            Log.d(TAG, "isOnPosMachineByXml --> Do not have any model match xml file.");
            return false;
        }
        mMatchItemList = getXmlItemsList(xmlFilePath);
        if(mMatchItemList == null || mMatchItemList.size() == 0){
            Log.d(TAG, "isOnPosMachineByXml --> There is no item in xml file: "+xmlFilePath);
            return false;
        }
        for(int i=0;i<mMatchItemList.size();i++){
            // Platform is compared with equals, so case and spacing must match the attribute text
            // exactly.
            if((baseModel.equals((String)((Map)(mMatchItemList.get(i))).get(MODEL_MATCH_LABLE_BASEMODEL)))
                    &&(platform.equals((String)((Map)(mMatchItemList.get(i))).get(MODEL_MATCH_LABLE_PLATFORMNAME)))){
                return true;
            }
        }
        return false;
    }
}
