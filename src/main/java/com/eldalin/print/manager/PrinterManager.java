/*
 * Loads printer devices from a content provider on a worker thread and keeps them in a static
 * list. Each printer is expanded into one entry per receipt or label point bound to it.
 * getAllPrinterDevices reads the devices first. initPrinterDevicePointName then fills a map of
 * point names from two more queries before building the list. Status checks go to the shared print
 * queue instead of being run here.
 */
package com.eldalin.print.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.eldalin.print.PrintApplication;
import com.eldalin.print.common.entity.bean.PrinterDevice;
import com.eldalin.print.common.entity.bean.PrinterStatusInfo;
import com.eldalin.print.common.util.JsonUtil;
import com.eldalin.print.common.util.SharedPreferenceUtil;
import com.eldalin.print.common.util.ThreadHelper;
import com.eldalin.print.drivers.drivers.PrintContentQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrinterManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PrinterManager sInstance = null;

    /**
     * Preference key under which deviceIdenty caches the device ID.
     */
    private static String SP_DEVICE_ID = "SP_DEVICE_ID";

    public static String PRINTER_URL = "content://com.eldalin.calm.provider.Calm/printer_device";
    public static String PRINT_POINT_URL = "content://com.eldalin.calm.provider.Calm/printer_cashier_ticket";
    public static String PRINT_LABEL_POINT_URL = "content://com.eldalin.calm.provider.Calm/printer_document";

    /**
     * Static result list: null until a load with at least one device finishes, and reset to null
     * by updatePrinterList.
     */
    private static List<PrinterDevice> mPrinters ;

    /**
     * The load runs in the background, so getInstance returns before mPrinters is filled.
     */
    private PrinterManager() {
        ThreadHelper.runOnWorkThread(() -> {
            getAllPrinterDevices(PrintApplication.getInstance());
        });
    }


    public static PrinterManager getInstance() {
        if (null == sInstance) {
            sInstance = new PrinterManager();
        }
        return sInstance;
    }
    /**
     * 检查打印机状态
     *
     */
    public void checkPrinterStatus(PrinterStatusInfo info) {
        // Only the printer's IP and device type are queued; the result is not returned here.
        PrintContentQueue drivers = PrintContentQueue.getInstance(PrintApplication.getInstance());
        // 11: status check job
        drivers.put(info.getPrinterIp(), info.getPrintDeviceType(), 11);
    }


    /**
     * Returns the cached ID if one is stored; otherwise it reads the Wi-Fi MAC address, and
     * returns an empty string when there is no connection info.
     */
    private String deviceIdenty() {
        SharedPreferenceUtil spUtil = SharedPreferenceUtil.getSpUtil();
        String deviceId = "";
        if (!TextUtils.isEmpty(deviceId = spUtil.getString(SP_DEVICE_ID, ""))) {
            return deviceId;
        }
        WifiManager wifiManager = (WifiManager) PrintApplication.getInstance()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String macAddr = "";
        if (info != null) {
            macAddr = info.getMacAddress();
        }
        // Only a non-empty address is cached, so a later call tries Wi-Fi again.
        if (!TextUtils.isEmpty(macAddr)) {
            spUtil.putString(SP_DEVICE_ID, macAddr);
        }
        return macAddr;
    }


    public void updatePrinterList(Context context) {
        // Cleared first, so readers see null until the background reload finishes.
        mPrinters = null;
        ThreadHelper.runOnWorkThread(() -> {
            getAllPrinterDevices(context);
        });
    }

    /**
     * 获取所有打印机名称，根据设置打印机的点内容打印
     *
     */
    public  List<PrinterDevice> getAllPrinterDevices(Context context) {
        // Logs whether the call runs on the main looper.
        Log.i("log",""+ThreadHelper.isMainLooper());
        List<PrinterDevice> printers = new ArrayList<>();

        Uri printerUri = Uri.parse(PRINTER_URL);
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Keeps rows with status_flag 1 whose printer_device_type is not "1".
            cursor = cr.query(printerUri, null,
                    "printer_device_type !=? and status_flag = 1", new
                            String[]{
                            "1"}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    PrinterDevice printer = new PrinterDevice();
                    printer.setId(cursor.getLong(cursor
                            .getColumnIndex
                            ("id")));
                    printer.setAddress(cursor.getString(cursor
                            .getColumnIndex
                            ("address")));
                    printer.setDeviceName(cursor.getString(cursor
                            .getColumnIndex
                            ("device_name")));
                    printer.setPrintKind(cursor.getInt(cursor.getColumnIndex(
                            "printer_kind")));
                    int isOpenFlag = cursor.getInt(cursor.getColumnIndex(
                            "is_open_ring"));
                    printer.isOpenRing = isOpenFlag;
                    int paperSize = cursor.getInt(cursor.getColumnIndex(
                            "paper_size"));
                    printer.paperSize = paperSize;
                    int ringCount = cursor.getInt(cursor.getColumnIndex("ring_count"));
                    printer.ringCount = ringCount;
                    int printDeviceModel = cursor.getInt(cursor.getColumnIndex("printer_device_model"));
                    printer.printerDeviceModel = printDeviceModel;
                    // Stays null when reading enable_flag throws, and that null is passed to
                    // setEnableFlag.
                    Integer enableFlag = null;
                    try {
                        enableFlag = cursor.getInt(cursor.getColumnIndex("enable_flag"));
                    } catch (Exception e) {
                        // column may be missing; leave the flag unset
                    }
                    printer.setEnableFlag(enableFlag);
                    printers.add(printer);
                }
            }
        } catch (Exception e) {
            // Any query failure returns null and skips the point expansion, so mPrinters keeps its
            // previous value.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns mPrinters rather than printers; if no device was read, mPrinters is left as it
        // was (null after updatePrinterList).
        initPrinterDevicePointName(context,printers);
            Log.i("tag",JsonUtil.objectToJson(mPrinters));
        return mPrinters;
    }

    /**
     * @desc：检察打印机设置了点的信息
     * @param：list
     **/
    private void initPrinterDevicePointName(Context context,List<PrinterDevice> list) {
        // An empty or null list returns before mPrinters is replaced.
        if (null == list || list.size() == 0) {
            return;
        }
         mPrinters = new ArrayList<>();
        // Maps a printer id to its point names, receipt names first, then label names.
        Map<Long, List<String>> temp = new HashMap<>();
        //小票打印机点
        initPrintPointName(temp, context);
        //标签打印机点
        initLabelPrintPointName(temp,context);

        for (PrinterDevice printer : list) {
            if (temp.containsKey(printer.getId())) {
                // A printer with id 7, receipt points A and B and label point C yields three
                // entries named A, B and C; a printer with no points is added once.
                for (String pointName : temp.get(printer.getId())) {
                    // A separate object per point, so each entry holds its own point name.
                    PrinterDevice tmp = printer.clone();
                    tmp.setPointName(pointName);
                    mPrinters.add(tmp);
                }
            } else {
                mPrinters.add(printer);
            }
        }
    }

    /**
     * @desc：初始化小票打印机
     **/
    private void initPrintPointName(Map<Long, List<String>> temp, Context context) {
        // Maps printer_device_id to receipt point names. Rows with an id of 0 or below are
        // ignored, and duplicate names are kept. Query errors are logged, leaving the map as
        // filled so far.
        ContentResolver cr = context.getContentResolver();
        Uri printerUri = Uri.parse(PRINT_POINT_URL);
        Cursor cursor = null;
        try {
            cursor = cr.query(printerUri, new String[]{"printer_device_id",
                            "name"}, "status_flag = 1",
                    null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex
                            ("printer_device_id"));
                    String pointName = cursor.getString(cursor
                            .getColumnIndex("name"));
                    if (id > 0) {
                        if (!temp.containsKey(id)) {
                            temp.put(id, new ArrayList<String>());
                        }
                        temp.get(id).add(pointName);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("PrinterManager", "query receipt point names failed", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * @desc：标签点
     * @param：temp
     **/
    private void initLabelPrintPointName(Map<Long, List<String>> temp, Context context) {
        // Works like the receipt query but reads device_id, and appends its names after any
        // receipt names for the same id.
        ContentResolver cr = context.getContentResolver();
        Uri printerUri = Uri.parse(PRINT_LABEL_POINT_URL);
        Cursor cursor = null;
        try {
            cursor = cr.query(printerUri, new String[]{"device_id", "name"},
                    "status_flag = 1",
                    null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex
                            ("device_id"));
                    String pointName = cursor.getString(cursor
                            .getColumnIndex("name"));
                    // Ids of 0 or below are skipped; duplicate names are kept.
                    if (id > 0) {
                        if (!temp.containsKey(id)) {
                            temp.put(id, new ArrayList<String>());
                        }
                        temp.get(id).add(pointName);
                    }
                }
            }
        } catch (Exception e) {
            // On failure the map keeps the entries added so far, and the printers are still
            // expanded with them.
            Log.e("PrinterManager", "query label point names failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
