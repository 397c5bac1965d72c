/*
 * A plain Serializable holder for a USB device's name and its device, product and vendor IDs,
 * filled from an Android UsbDevice or through setters.
 */
package com.eldalin.print.manager;

import android.hardware.usb.UsbDevice;

import java.io.Serializable;

public class PRTUsbDevice implements Serializable{

    /**
     * Leaves the name null and all three IDs at 0.
     */
    public PRTUsbDevice(){}

    public PRTUsbDevice(UsbDevice usbDevice){
        // A null device gives the same defaults as the no-arg constructor.
        if(usbDevice != null){
            mName = usbDevice.getDeviceName();
            mDeviceId = usbDevice.getDeviceId();
            mProductId = usbDevice.getProductId();
            mVendorId = usbDevice.getVendorId();
        }
    }
    
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(int deviceId) {
        mDeviceId = deviceId;
    }

    public int getProductId() {
        return mProductId;
    }

    public void setProductId(int productId) {
        mProductId = productId;
    }

    public int getVendorId() {
        return mVendorId;
    }

    public void setVendorId(int vendorId) {
        mVendorId = vendorId;
    }

    /**
     * The fields are public, so direct writes and the setters change the same values.
     */
    public String mName;
    public int mDeviceId;
    public int mProductId;
    public int mVendorId;
}
