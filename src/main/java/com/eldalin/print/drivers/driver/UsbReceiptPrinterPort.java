/*
 * Wraps Android's USB host API for a single receipt printer device. open accepts only a device
 * whose vendor and product ids match. connect then takes the bulk OUT and IN endpoints of
 * interface 0, opens the device and claims the interface. write and read use bulkTransfer on those
 * endpoints. Every change of the connection state in mState is posted to the Handler.
 */
package com.eldalin.print.drivers.driver;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import com.printer.sdk.utils.XLog;

public class UsbReceiptPrinterPort{
	private static final String TAG = "USBPrinter";
	   
	private final String ACTION_USB_PERMISSION = "com.android.usb.USB_PERMISSION";    
	private Context mContext = null;  
	private UsbDevice mUsbDevice = null;
	
	/* USB */
	private UsbManager mUsbManager = null;
	private UsbEndpoint inEndpoint;
	private UsbEndpoint outEndpoint;
	private UsbInterface usbInterface;
	private UsbDeviceConnection connection;
	
	//USB 
	private boolean isOldUSB = false;
	
	// 101: 已连接，102: 非打印机设备，103: 未连接
	private int mState;
	private Handler mHandler = null;
	
	public UsbReceiptPrinterPort(Context context, UsbDevice usbDevice, Handler handler) {
		mContext = context; 
		mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		mUsbDevice = usbDevice;
		mHandler = handler;
		mState = 103;
	}

	/**
	 * Returns buffer.length rather than the transferred count, and -1 when there is no connection,
	 * the transfer fails or an exception is thrown; each transfer may block for up to 3000 ms.
	 */
	public int write(byte[] buffer) {
		try {
			if (connection == null) {
				return -1;
			}
			if (connection.bulkTransfer(outEndpoint, buffer, buffer.length, 3000) < 0) {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return buffer.length;
	}

	public int read(byte[] buffer) {
		int count = -1;
		if (connection != null) {
			// The 100 ms timeout keeps each poll short; the result is bulkTransfer's count, which
			// is negative on failure or timeout.
			count = connection.bulkTransfer(inEndpoint, buffer, buffer.length, 100);
			XLog.w(TAG, "read length:" + count);
		}
		return count;
	}

	public boolean open(String portName, int portSettingsot) {
		return false;
	}

	/**
	 * 打开USB连接
	 * @return
	 */
	public boolean open() {
		XLog.d(TAG, "connect to: " + mUsbDevice.getDeviceName());
		// Any earlier state other than not-connected is closed first, so reopening releases the
		// previous interface.
		if (mState != 103)
			close();

		if (isUsbPrinter(mUsbDevice)) {
			return connect();

		} 
		
		setState(102);
		return false;
	}

	private boolean connect() {
		
		// Permission must already be granted; without it nothing is opened and the state becomes
		// 103.
		if (mUsbManager.hasPermission(mUsbDevice)) {
			isOldUSB = 1659 == mUsbDevice.getVendorId() && 8965 == mUsbDevice.getProductId();
			// Open a connection to the first available iface of the printer
			try {
				usbInterface = mUsbDevice.getInterface(0);

				// Keeps the last bulk endpoint found in each direction; endpoints of other types
				// are ignored.
				for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
					UsbEndpoint usbEndpoint = usbInterface.getEndpoint(i);
					if (usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
						if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT)
							outEndpoint = usbEndpoint;
						else if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_IN)
							inEndpoint = usbEndpoint;
					}
				}

				connection = mUsbManager.openDevice(mUsbDevice);
				
				if (connection != null){						
					// Claims with force set, which detaches any kernel driver bound to the
					// interface.
					connection.claimInterface(usbInterface, true);
				}
				
			} catch (Exception e) {
				// Exceptions are only printed; the result below depends only on whether a
				// connection object exists.
				e.printStackTrace();
			}
		}
			
		setState(connection != null ? 101 : 103);
		return connection != null;
		
	}
	
	/**
	 * 关闭连接
	 */
	public void close() {	
		XLog.i(TAG, "close()");
		try {
			if (connection != null)	{
				connection.releaseInterface(usbInterface);	
				connection.close();
				connection = null;
			}
			
			// State 102 is kept, so a device rejected as a non-printer still shows that state
			// after closing.
			if (mState != 102){				
				setState(103);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Check whether the USB device is the USB Printer,<br>
	 * according to its vendor id and product id.<br>
	 * @param usbDevice
	 * @return true     : if it is the supported USB Printer<br>
     *         false    : otherwise<br>
	 */
	public static boolean isUsbPrinter(UsbDevice usbDevice) {
		int vendorId = usbDevice.getVendorId();
		int productId = usbDevice.getProductId();
		 
		XLog.i(TAG, "device name: " + usbDevice.getDeviceName());
		XLog.i(TAG, "" + vendorId + "---------------------------------- pid:" + productId);
		
		// Only one fixed pair of vendor and product ids is accepted as a printer.
		if(26728 == vendorId && 512 == productId){
			return true;
		}
		 
		return false;
	}

	/**
	 * Set the current state
	 * @param state  An integer defining the current connection state
	 */
	private synchronized void setState(int state) {
		XLog.i(TAG, "setState() " + mState + " -> " + state);
		int oldState = mState;		
		mState = state;

		// Give the new state to the Handler
		if (oldState != state){
			if (null != mHandler){
				mHandler.obtainMessage(state).sendToTarget();
			}
		}			
	}	

}
