/*
 * Handles USB printer arrival, permission and removal for the whole app through static state.
 * USBDeviceReceiver reacts to an attach event either by initializing a printer it already has
 * permission for or by requesting permission. The answer to that request arrives at
 * usbPermissionReceiver, which then calls initUsbPrinter. initUsbPrinter registers ports with
 * UsbPrinterDeviceManager and passes them mHandler, whose messages are only logged. Detach events
 * remove the port by its vendor_product key.
 */
package com.eldalin.print.drivers.driver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldalin.print.PrintApplication;
import com.eldalin.print.manager.PrinterSupport;

import java.util.HashMap;
import java.util.HashSet;

public class USBPrinterManager {


    private static final String ACTION_USB_PERMISSION = "com.android.usb.USB_PERMISSION";
    private static final String TAG = "";

    /**
     * Holds the devices waiting for a permission answer. usbPermissionReceiver follows this set:
     * it is registered when the first device is added and unregistered when the last one is
     * removed.
     */
    private static final HashSet<UsbDevice> pendingPermissionDevices = new HashSet<>();
    /**
     * This is fetched once, when the class loads, so PrintApplication.getInstance() must already
     * be set by then.
     */
    private static UsbManager mUsbManager = (UsbManager) PrintApplication.getInstance().getSystemService(Context.USB_SERVICE);

    /**
     * 广播接收器，接收USB权限请求的结果。用户选择允许时，开始初始化USB设备为打印机对象
     **/
    private static final BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //Sent after the user answers the permission request
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // The receiver unregisters itself once every requested device has been answered.
            boolean requested = pendingPermissionDevices.remove(usbDevice);
            if (pendingPermissionDevices.isEmpty()) {
                // Example: with devices A and B pending, A's answer leaves B in the set and the
                // receiver stays registered; B's answer empties the set and unregisters it. The
                // removal happens before the grant check, so a denial also ends the wait for that
                // device.
                PrintApplication.getInstance().unregisterReceiver(usbPermissionReceiver);
            }
            // A result counts only when permission is granted and the device is one that was
            // requested. A denial or a different device posts 102.
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && requested) {

                Log.i(TAG, "权限获取成功");
                USBPrinterManager.initUsbPrinter(usbDevice);

            } else {
                mHandler.obtainMessage(102).sendToTarget();
                Log.e(TAG, "权限获取失败：" + usbDevice);
            }
        }

    };

    /**
     * 打印机状态处理
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each status code only produces a log line, and codes not listed are ignored.
            switch (msg.what) {
                case 101:
                    Log.i(TAG, "连接成功!");
                    //连接成功
                    break;
                case 102:
                    Log.i(TAG, "连接失败!");
                    //连接失败
                    break;
                case 103:
                    Log.i(TAG, "连接关闭!");
                    //关闭连接
                    break;
                case -2:
                    Log.i(TAG, "打印机缺纸!");
                    break;
                case 104:
                    Log.i(TAG, "打印机未连接!");
                    break;
                case 0:
                    Log.i(TAG, "打印机通信正常!");
                    break;
                case -3:
                    Log.i(TAG, "打印机开盖!");
                    break;
            }
        }
    };

    /**
     * 请求usb访问权限，一般在添加usb设备的广播中调用
     */
    public static void requestPermissionDevice(UsbDevice usbDevice) {
        // The receiver compares the answer against the devices still waiting for an answer.
        boolean firstPending = pendingPermissionDevices.isEmpty();
        // Adding a device that is already pending keeps a single entry, and since the set was not
        // empty the receiver is not registered a second time.
        pendingPermissionDevices.add(usbDevice);

        // Request code 0 and flags 0 give the same PendingIntent for every device; the answer
        // tells devices apart by EXTRA_DEVICE.
        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(PrintApplication.getInstance(), 0, new Intent(ACTION_USB_PERMISSION), 0);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        if (firstPending) {
            PrintApplication.getInstance().registerReceiver(usbPermissionReceiver, filter);
        }
        UsbManager manager = (UsbManager) PrintApplication.getInstance().getSystemService(Context.USB_SERVICE);
        manager.requestPermission(usbDevice, mPermissionIntent);
    }

    /**
     * 初始化USB打印机对象，传入null时遍历所有已接入的USB打印机
     *
     * @param usbDevice
     */
    public static void initUsbPrinter(UsbDevice usbDevice) {
        Log.i("PRINT_OPEN_SDK_TAG", "初始化 USB PRINTER");


        // With null, every attached device that isUSBPrinter accepts is registered. A non-null
        // device is registered only if it is accepted. Registering a vendor_product key that is
        // already known does nothing in addPrinterPort.
        if (usbDevice == null) {

            UsbManager manager = (UsbManager) PrintApplication.getInstance().getSystemService(Context.USB_SERVICE);

            if (manager != null) {
                HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
                if (deviceList == null) {
                    return;
                }
                for (String key : deviceList.keySet()) {
                    UsbDevice device = deviceList.get(key);
                    if (PrinterSupport.UsbPrinterSupport.isUSBPrinter(device)) {
                        UsbPrinterDeviceManager.getPrinterInstance().addPrinterPort(PrintApplication.getInstance(), device, mHandler);
                    }
                }
            }

        } else if (PrinterSupport.UsbPrinterSupport.isUSBPrinter(usbDevice)) {
            UsbPrinterDeviceManager.getPrinterInstance().addPrinterPort(PrintApplication.getInstance(), usbDevice, mHandler);
        }
    }

    static public class USBDeviceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                Log.i(TAG, "有USB设置接入");
                UsbDevice usbDevice = (UsbDevice) intent.getExtras().getParcelable(UsbManager.EXTRA_DEVICE);

                // Devices that are not printers are ignored, so they never enter the permission
                // flow.
                if (!PrinterSupport.UsbPrinterSupport.isUSBPrinter(usbDevice)) {
                    return;
                }

                // When permission is already held, the port is created at once. Otherwise creation
                // waits until usbPermissionReceiver sees a grant.
                if (mUsbManager.hasPermission(usbDevice)) {
                    //if has already got permission, just goto init usb printer
                    Log.i(TAG, "有USB权限!");
                    USBPrinterManager.initUsbPrinter(usbDevice);
                } else {
                    //if not, request permission
                    Log.i(TAG, "没有USB权限!!");
                    USBPrinterManager.requestPermissionDevice(usbDevice);//request permission
                }

            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                Log.i(TAG, "有USB设置断开接入");
                UsbDevice usbDevice = (UsbDevice) intent.getExtras().getParcelable(UsbManager.EXTRA_DEVICE);
                // Removal goes by vendor_product key and closes the port first. A device that was
                // never registered only logs that nothing was found.
                UsbPrinterDeviceManager.getPrinterInstance().removePrinterPort(usbDevice);

            }

        }
    }


}
