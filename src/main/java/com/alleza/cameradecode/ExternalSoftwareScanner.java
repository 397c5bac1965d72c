/*
 * Decides whether a USB camera listed in an XML ID file is plugged in, and returns its
 * description. The file is looked up on every public call, and the sdcard copy takes precedence
 * over the system copy. Each IdGroup element becomes a map of vendor, product, facing type and
 * description. Both public methods walk those maps in file order and keep only the facing types
 * "back" and "scannerext". They turn the hex IDs into ints and compare them with the idVendor and
 * idProduct of each video4linux device. Nothing is cached, so each call rereads the file and the
 * sysfs tree.
 */
package com.alleza.cameradecode;

import android.util.Log;

import com.jalsatra.onpos.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ExternalSoftwareScanner {
	/**
	 * Holds the four attribute values of one IdGroup element between its start and end tags; an
	 * attribute missing from the element is left null.
	 */
	private static class IDItems {
		String idvendor;
		String idproduct;
		String facingtype;
		String description;
	}

	public static final String MODULE_NAME_UNKNOWN = "unknown";

	private static final String UVC_XML_EXTERNAL_PATH = "/sdcard/etc/onpos_software_scanner.xml";
	private static final String UVC_XML_INTERNAL_PATH = "/system/etc/onpos_software_scanner.xml";

	private static final String UVC_ID_VENDOR_LABLE = "idVendor";
	private static final String UVC_ID_PRODUCT_LABLE = "idProduct";
	private static final String UVC_ID_FACINTTYPE_LABLE = "facingType";
	private static final String UVC_ID_DESCRIPTION_LABLE = "description";

	private static final String EXTERNAL_SOFTWARE_FACTING_TYPE = "scannerext";
	private static final String EXTERNAL_SOFTWARE_FACTING_TYPE_OLD = "back";

	/**
	 * Sentinel that convertStringToHex returns for unusable input; a successful parse accepts only
	 * hex digits with no sign, so it is never negative and cannot collide with -1.
	 */
	private static final int UVC_ID_INVALID = -1;

	/**
	 * 判断文件是否存在
	 * 
	 * @param absPath
	 *            绝对路径
	 * */
	private static boolean isFileExist(String absPath) {
		File file = new File(absPath);
		return file.exists() && file.isFile();
	}

	/**
	 * 获取uvc扫描枪的xml文件路径（/sdcard外置优先于内置）
	 * 
	 * @return String(路径为空时，代表无xml存在)
	 * */
	private static String getXmlFilePath() {
		// Returns the sdcard path when it exists as a regular file, else the system path if that
		// exists, else an empty string, which callers treat as no file; a directory at either path
		// counts as absent.
		String filePath = UVC_XML_EXTERNAL_PATH;
		if (!isFileExist(UVC_XML_EXTERNAL_PATH)) {
			if (isFileExist(UVC_XML_INTERNAL_PATH)) {
				filePath = UVC_XML_INTERNAL_PATH;
			} else {
				filePath = "";
				Log.d(TAG, "Do not hava any uvc scannera xml file exist.");
			}
		}
		return filePath;
	}

	/**
	 * 从xml文件中读取Uvc扫描枪对应的设备信息，保存到链表中
	 * 
	 * @param filePath
	 *            xml文件绝对路径
	 * @return List<Map> (null：路径为空)
	 * */
	private static List getUvcScannerXmlItemsList(String filePath) {
		if (filePath == null) {
			Log.w(TAG, "getUvcScannerXmlItemsList filePath is null.");
			return null;
		}
		ArrayList<Map> uvcIDItems = new ArrayList<Map>();
		XmlPullParser mParser = null;
		FileInputStream mFileInputStream = null;
		int eventType;
		IDItems mIDitem = null;
		try {
			// Attributes are captured at the IdGroup start tag and the map is stored at the
			// matching end tag, so a self-closing IdGroup element also yields one entry; every
			// other element is ignored.
			mParser = XmlPullParserFactory.newInstance().newPullParser();
			mFileInputStream = new FileInputStream(filePath);
			mParser.setInput(mFileInputStream, "utf-8");
			eventType = mParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType != XmlPullParser.START_DOCUMENT && eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String name = mParser.getName();
						if (name.equals("IdGroup")) {
							mIDitem = new IDItems();
							mIDitem.idvendor = mParser.getAttributeValue(null, "VendorId");
							mIDitem.idproduct = mParser.getAttributeValue(null, "ProductId");
							mIDitem.facingtype = mParser.getAttributeValue(null, "FacingType");
							mIDitem.description = mParser.getAttributeValue(null, "Description");
						}
						break;
					case XmlPullParser.END_TAG:
						name = mParser.getName();
						if (mIDitem != null) {
							if (name.equals("IdGroup")) {
								addIDItem(uvcIDItems, mIDitem);
							}
						}
						break;
					default:
						break;
					}
				}
				eventType = mParser.next();
			}
		} catch (Exception e) {
			Log.e(TAG, "getUvcScannerXmlItemsList Exception. " + e);
		} finally {
			if (mFileInputStream != null) {
				try {
					mFileInputStream.close();
				} catch (IOException e) {
					Log.e(TAG, "getUvcScannerXmlItemsList mFileInputStream close IOException. " + e);
				}
			}
		}
		return uvcIDItems;
	}

	/**
	 * 根据提供的item项，在xml链表中增加新节点
	 * 
	 * @param IdsList
	 * @param mIDItem
	 * */
	private static void addIDItem(List<Map> IdsList, IDItems mIDItem) {
		// Keys are the label constants, which the public methods use to read the entries back; a
		// missing attribute is stored as a null value.
		Map<String, String> mIdsMap = new HashMap<String, String>();
		String idVendor = mIDItem.idvendor;
		String idProduct = mIDItem.idproduct;
		String facintType = mIDItem.facingtype;
		String description = mIDItem.description;
		mIdsMap.put(UVC_ID_VENDOR_LABLE, idVendor);
		mIdsMap.put(UVC_ID_PRODUCT_LABLE, idProduct);
		mIdsMap.put(UVC_ID_FACINTTYPE_LABLE, facintType);
		mIdsMap.put(UVC_ID_DESCRIPTION_LABLE, description);
		IdsList.add(mIdsMap);
	}

	/**
	 * 将字符串中的不可见字符过滤掉
	 * */
	private static String filterOutInVisableString(String s) {
		// The \s* alternative matches every whitespace run, so whitespace is removed everywhere,
		// not only at the ends: " 0c 2e " becomes "0c2e". A null input gives an empty string.
		String regEx = "\\s*|\t|\r|\n";
		Pattern p = Pattern.compile(regEx);
		String dest = "";
		if (s != null) {
			Matcher m = p.matcher(s);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * 判断该字符串是否是十六进制字符串
	 * 
	 * @return true is hex, false is not hex.
	 * */
	private static boolean isHexString(String s) {
		// An empty string skips the loop and returns true, which is why convertStringToHex checks
		// the length first.
		if (s == null) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if ((((s.charAt(i) >= '0') && (s.charAt(i) <= '9'))
					|| ((s.charAt(i) >= 'a') && (s.charAt(i) <= 'f'))
					|| ((s.charAt(i) >= 'A') && (s.charAt(i) <= 'F')))) {
				continue;
			}
			return false;
		}
		return true;
	}

	/**
	 * 将16进制字符串转换为整型数据
	 * 
	 * @return int (-1: string is not hex)
	 * */
	private static int convertStringToHex(String s) {
		// Strips whitespace, then parses base 16: " 0c2e" gives 12*256 + 2*16 + 14 = 3118. Null,
		// empty or non-hex text gives -1. A value above 7fffffff makes Integer.valueOf throw
		// NumberFormatException, which is caught neither here nor by the public callers.
		int hexValue = UVC_ID_INVALID;
		if (s != null) {
			s = filterOutInVisableString(s);
			if (s.length() > 0 && isHexString(s)) {
				hexValue = Integer.valueOf(s, 16);
			}
		}
		return hexValue;
	}

	/**
	 * 确认/sys/class/video4linux/路径下对应的VID和PID
	 * 
	 * @param vendor
	 * @param product
	 * @return true 存在对应的摄像头设备，false 无法找到该摄像头节点
	 * */
	private static boolean checkUsbCameraByID(String vendor, String product) {
		boolean checkCameraResult = false;
		int idVendor = convertStringToHex(vendor);
		int idProduct = convertStringToHex(product);
		// Both IDs are validated before the sysfs walk, so a bad XML entry costs no file reads.
		if (UVC_ID_INVALID == idVendor || UVC_ID_INVALID == idProduct) {
			Log.w(TAG, "checkUsbCameraByID idVendor or idProduct have invalid value.");
			return checkCameraResult;
		}
		File mFs = new File("/sys/class/video4linux/");
		File[] files = mFs.listFiles();
		// listFiles gives null when the directory is missing or unreadable, which counts as no
		// camera.
		if (files == null) {
			return checkCameraResult;
		}
		// Each videoN entry is resolved to its canonical path, and three levels up the code
		// expects idVendor and idProduct as hex text. An exception on one entry, such as an
		// unreadable or non-hex file, is logged and the next entry is tried. The loop does not
		// stop at a match; the result is true if any entry matched.
		for (File f : files) {
			if (f.getName().startsWith("video")) {
				try {
					int deviceIdVendor = Integer
							.parseInt(Util.readFileContent(f.getCanonicalPath() + "/../../../idVendor"), 16);
					int deviceIdProduct = Integer
							.parseInt(Util.readFileContent(f.getCanonicalPath() + "/../../../idProduct"), 16);
					if ((deviceIdVendor == idVendor) && (deviceIdProduct == idProduct)) {
						checkCameraResult = true;
					}
				} catch (Exception e) {
					Log.d(TAG, "checkUsbCameraByID getCanonicalPath. Exception" + e);
				}
			}
		}
		return checkCameraResult;
	}

	/**
	 * 判断是否有外置软件解码的uvc扫描枪 (由xml文件提供uvc扫描枪ID)
	 * 
	 * @return boolean true 存在 false 不存在
	 * */
	public static boolean isExternalSoftwareDecodeScanner() {
		boolean isExternalSofewareDecode = false;
		List mScannerIdlist = new ArrayList<Map>();
		String filePath = getXmlFilePath();
		if ((filePath == null || ("".equals(filePath)))) {
			Log.d(TAG, "isSoftwareDecodeUsbCameraScannerByXmlFile --> Do not have any elecscale xml file.");
		} else {
			mScannerIdlist = getUvcScannerXmlItemsList(filePath);
			if (mScannerIdlist == null || (mScannerIdlist.size() == 0)) {
				Log.d(TAG, "isSoftwareDecodeUsbCameraScannerByXmlFile --> "
						+ "There is no item in xml file: " + filePath);
			} else {
				// An entry must first pass the facing-type filter and then the sysfs check; the
				// first entry that passes ends the search with true, so later entries are never
				// probed.
				for (int i = 0; i < mScannerIdlist.size(); i++) {
					if (EXTERNAL_SOFTWARE_FACTING_TYPE_OLD.equals(((Map) mScannerIdlist.get(i))
							.get(UVC_ID_FACINTTYPE_LABLE))
							|| EXTERNAL_SOFTWARE_FACTING_TYPE.equals(((Map) mScannerIdlist.get(i))
									.get(UVC_ID_FACINTTYPE_LABLE))) {
						if (checkUsbCameraByID((String) ((Map) mScannerIdlist.get(i)).get(UVC_ID_VENDOR_LABLE),
								(String) ((Map) mScannerIdlist.get(i)).get(UVC_ID_PRODUCT_LABLE))) {
							isExternalSofewareDecode = true;
							return isExternalSofewareDecode;
						}
					}
				}
			}
		}
		return isExternalSofewareDecode;
	}

	/**
	 * 获取外置uvc扫描枪的名称(description).
	 * 
	 * @return String
	 * */
	public static String getExternalSoftwareDecodeScannerName() {
		String UvcScannerName = MODULE_NAME_UNKNOWN;
		List mScannerIdlist = new ArrayList<Map>();
		String filePath = getXmlFilePath();
		if (filePath == null || ("".equals(filePath))) {
			Log.d(TAG, "getExternalSoftwareDecodeScannerName --> Do not have any elecscale xml file.");
		} else {
			mScannerIdlist = getUvcScannerXmlItemsList(filePath);
			if (mScannerIdlist == null || (mScannerIdlist.size() == 0)) {
				Log.d(TAG, "getExternalSoftwareDecodeScannerName --> "
						+ "There is no item in xml file: " + filePath);
			} else {
				for (int i = 0; i < mScannerIdlist.size(); i++) {
					if (EXTERNAL_SOFTWARE_FACTING_TYPE_OLD.equals(((Map) mScannerIdlist.get(i))
							.get(UVC_ID_FACINTTYPE_LABLE))
							|| EXTERNAL_SOFTWARE_FACTING_TYPE.equals(((Map) mScannerIdlist.get(i))
									.get(UVC_ID_FACINTTYPE_LABLE))) {
						if (checkUsbCameraByID((String) ((Map) mScannerIdlist.get(i)).get(UVC_ID_VENDOR_LABLE),
								(String) ((Map) mScannerIdlist.get(i)).get(UVC_ID_PRODUCT_LABLE))) {
							// Returns at the first entry that passes both checks, even when its
							// description is null; in that case "unknown" is returned and later
							// matching entries are not tried.
							if (((Map) mScannerIdlist.get(i)).get(UVC_ID_DESCRIPTION_LABLE) != null) {
								UvcScannerName = (String) ((Map) mScannerIdlist.get(i)).get(UVC_ID_DESCRIPTION_LABLE);
							} else {
								Log.w(TAG, "getExternalSoftwareDecodeScannerName --> "
										+ "Get device  idVendor: " + ((Map) mScannerIdlist.get(i)).get(UVC_ID_VENDOR_LABLE) + " "
										+ "idProduct: " + ((Map) mScannerIdlist.get(i)).get(UVC_ID_PRODUCT_LABLE) + " "
										+ "but no name define in xmlfile: " + filePath);
							}
							return UvcScannerName;
						}
					}
				}
			}
		}
		return UvcScannerName;
	}

	private static final String TAG = "ExternalSoftwareScanner";
}
