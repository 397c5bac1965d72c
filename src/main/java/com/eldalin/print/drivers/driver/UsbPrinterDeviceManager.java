/*
 * Keeps one process-wide registry of USB printer ports, keyed by vendorId_productId strings built
 * by getDeviceName. addPrinterPort creates a port only for the single vendor and product pair that
 * isGPinterUsbReceiptPrinter accepts. It records that port, together with a PRTUsbDevice, in two
 * maps under the same key. removePrinterPort closes the port and drops both entries, and drivers
 * fetch ports by that key through getPrinterPort.
 */
package com.eldalin.print.drivers.driver;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.util.Log;

import com.eldalin.print.drivers.base.BaseUsbPrinterPort;
import com.eldalin.print.drivers.base.GPrinterUSBReceiptPort;
import com.eldalin.print.manager.PRTUsbDevice;
import com.eldalin.print.manager.PrinterSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UsbPrinterDeviceManager {

    /**
     * Created lazily by the synchronized getPrinterInstance, so concurrent first calls still share
     * one instance.
     */
    public static UsbPrinterDeviceManager mPrinter;

    /**
     * Both maps use the same key and change together. A null port is never put, since
     * ConcurrentHashMap throws on null values.
     */
    Map<String, BaseUsbPrinterPort> usbPrinterPortMap = new ConcurrentHashMap<String, BaseUsbPrinterPort>();

    Map<String, PRTUsbDevice> usbDeviceMap = new ConcurrentHashMap<String, PRTUsbDevice>();

    private UsbPrinterDeviceManager() {

    }

    public synchronized static UsbPrinterDeviceManager getPrinterInstance() {
        // 如果mPrinter为null，创建新的实例
        if (mPrinter == null) {
            mPrinter = new UsbPrinterDeviceManager();
        }
        // 否则使用已经存在的实例
        return mPrinter;
    }


    public BaseUsbPrinterPort createUsbPrinterPort(Context context, UsbDevice usbDevice, Handler handler) {
        if (isGPinterUsbReceiptPrinter(usbDevice.getVendorId(), usbDevice.getProductId())) {
            return new GPrinterUSBReceiptPort(context, usbDevice, handler);
        }
        return null;
    }

    public boolean addPrinterPort(Context context, UsbDevice usbDevice, Handler handler) {

        // Because the key holds only the vendor and product ids, a second printer of the same
        // model counts as already present and gets no port of its own. The call still returns
        // true.
        if (usbPrinterPortMap.containsKey(getDeviceName(usbDevice))) {
            Log.i("", "PrinterInstance已存在：deviceName = " + usbDevice.getDeviceName() + ",deviceId = " + usbDevice.getDeviceId() + ",deviceProductId = " + usbDevice.getProductId() + ",deviceVendorId = " + usbDevice.getVendorId());
            return true;
        }

        Log.i("", "PrinterInstance新增：deviceName = " + usbDevice.getDeviceName() + ",deviceId = " + usbDevice.getDeviceId() + ",deviceProductId = " + usbDevice.getProductId());
        BaseUsbPrinterPort port = createUsbPrinterPort(context, usbDevice, handler);
        // An unsupported device returns false and leaves both maps unchanged.
        if (port == null) {
            return false;
        }
        // Example: vendor 26728 and product 512 are stored under "26728_512".
        usbPrinterPortMap.put(getDeviceName(usbDevice), port);
        PRTUsbDevice prtUsbDevice = new PRTUsbDevice(usbDevice);
        usbDeviceMap.put(getDeviceName(usbDevice), prtUsbDevice);
        return true;
    }

    public boolean removePrinterPort(UsbDevice usbDevice) {
        // When no port has this key, the method changes nothing and returns false.
        if (usbPrinterPortMap.containsKey(getDeviceName(usbDevice))) {
            BaseUsbPrinterPort port = usbPrinterPortMap.get(getDeviceName(usbDevice));
            if (port != null) {
                port.close();
            }
            usbPrinterPortMap.remove(getDeviceName(usbDevice));
            usbDeviceMap.remove(getDeviceName(usbDevice));

            Log.i("", "PrinterInstance已移除：deviceName = " + usbDevice.getDeviceName() + ",deviceId = " + usbDevice.getDeviceId() + ",deviceProductId = " + usbDevice.getProductId());
            return true;
        }

        Log.i("", "PrinterInstance未发现");
        return false;
    }


    public BaseUsbPrinterPort getPrinterPort(String portname) {
        return usbPrinterPortMap.get(portname);
    }

    /**
     * Returns the live map itself, so callers see later additions and removals and can change it.
     */
    public Map<String, PRTUsbDevice> getUsbDeviceMap() {
        return usbDeviceMap;
    }

    public static String getDeviceName(UsbDevice usbDevice) {
        return usbDevice.getVendorId() + "_" + usbDevice.getProductId();
    }

    public static String getDeviceName(PRTUsbDevice usbDevice) {
        return usbDevice.mVendorId + "_" + usbDevice.mProductId;
    }


    public static List<UsbDevice> findUsbPrinters(Context context) {
        // A null context returns Collections.emptyList(), which cannot be added to. Otherwise the
        // result is a new ArrayList, empty when no printer is attached.
        List<UsbDevice> usbPrinters = Collections.emptyList();
        if (context == null) {
            return usbPrinters;
        }
        usbPrinters = new ArrayList<UsbDevice>();
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        if (deviceList != null) {
            for (String key : deviceList.keySet()) {
                if (deviceList.get(key) != null) {
                    if (PrinterSupport.UsbPrinterSupport.isUSBPrinter(deviceList.get(key))) {
                        usbPrinters.add(deviceList.get(key));
                    }
                }

            }
        }
        return usbPrinters;
    }

    private static boolean isGPinterUsbReceiptPrinter(int vendorId, int productId) {
        /**
         * 佳博thermal打印机的判断入参
         *  vendorId : 26728
         *  productId : 512
         */
        if (productId == 512 && vendorId == 26728) {

            return true;
        }
        return false;
    }


}
