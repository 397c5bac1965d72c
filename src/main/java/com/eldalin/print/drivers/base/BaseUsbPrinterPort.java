/*
 * Drives a USB printer through Android's USB host API using bulk transfers. In open, the
 * subclass's isUsbPrinter decides whether the device qualifies; connect then claims interface 0
 * and picks its bulk endpoints. write, read and readData all need the connection that connect
 * stores. sendBytesData splits large payloads at newlines before writing. getPrintingStatus
 * combines a timed read of the printer's reply with the polling in getCurrentStatus to return a
 * numeric code, and every change of mState goes through setState, which posts the new value to the
 * handler.
 */
package com.eldalin.print.drivers.base;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.util.Log;

import com.printer.sdk.utils.Utils;
import com.eldalin.print.manager.PrinterSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Port that connect to a USB printer
 */
public abstract class BaseUsbPrinterPort implements BasePrinterPort {
	public static final String TAG = "USBPrinter";

	private UsbDeviceConnection connection;
	private UsbInterface usbInterface;
	private UsbEndpoint inEndpoint;
	private UsbEndpoint outEndpoint;

	private UsbManager mUsbManager;
	private UsbDevice mUsbDevice;
	private Handler mHandler;

	/**
	 * Connection state held as the codes 101, 102 and 103; it starts at 103, the same value close
	 * sets.
	 */
	private int mState;

	public UsbDevice getUsbDevice() {
		return mUsbDevice;
	}

	public BaseUsbPrinterPort(Context context, UsbDevice usbDevice, Handler handler) {
		mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		mUsbDevice = usbDevice;
		mHandler = handler;
		mState = 103;
	}

	@Override
	public boolean open() {
		Log.i(TAG, "connect to: " + mUsbDevice.getDeviceName());
		// Any state other than 103 closes the previous connection first; a stored 102 is kept
		// through that close.
		if (mState != 103) {
			close();
		}

		if (isUsbPrinter(mUsbDevice)) {
			return connect();
		} else {
			setState(102);
			return false;
		}
	}

	private boolean connect() {
		// device is usb printer, check has permission
		if (mUsbManager.hasPermission(mUsbDevice)) {
			try {
				UsbDeviceConnection conn;

				// Only interface 0 is used; if it has several bulk endpoints in one direction, the
				// last one found wins.
				usbInterface = mUsbDevice.getInterface(0);
                // find endpoints
				for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
					UsbEndpoint ep = usbInterface.getEndpoint(j);
					if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
						if (ep.getDirection() == UsbConstants.USB_DIR_OUT)
							outEndpoint = ep;
						else if (ep.getDirection() == UsbConstants.USB_DIR_IN)
							inEndpoint = ep;
					}
				}

				conn = mUsbManager.openDevice(mUsbDevice);//判断有时候会崩溃
				this.connection = conn;
                if(conn != null) {
                    conn.claimInterface(usbInterface, true);
                }
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		// Without permission nothing is opened, so connection stays as it was (null after close)
		// and the state becomes 103.
		setState(connection != null ? 101 : 103);
		return connection != null;
	}

	@Override
	public void close() {
		try {
			// finally after all finished, close this.
			if (connection != null) {
				connection.releaseInterface(usbInterface);
				connection.close();
				connection = null;
			}

			// Keeps 102, so a device that open rejected stays in that state.
			if (mState != 102) {
				setState(103);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public int write(byte[] pWriteBytes) {
		int written = -1;

		try {
			if (connection == null) {
				return written;
			}
			// Waits up to 5 seconds; returns the bytes sent or a negative value, and -1 when there
			// is no connection.
			written = connection.bulkTransfer(outEndpoint,
					pWriteBytes, pWriteBytes.length, 5000);
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return written;
	}

	@Override
	public int read(byte[] pReadBytes) {
		int nRead = -1;

		if (connection != null) {
			// Short 100 ms timeout for polling; readData uses the same endpoint but waits up to 5
			// seconds.
			nRead = connection.bulkTransfer(inEndpoint, pReadBytes,
					pReadBytes.length, 100);
		}

		return nRead;
	}

	public int readData(byte[] pReadBytes) {
		int nRead = -1;
		if (connection != null) {
			nRead = connection.bulkTransfer(inEndpoint, pReadBytes,
					pReadBytes.length, 5000);
		}
		return nRead;
	}

	public abstract boolean isUsbPrinter(UsbDevice device);

	public boolean isUsbLabelPrinter() {
		return PrinterSupport.UsbPrinterSupport.isUSBLabelPrinter(mUsbDevice);
	}

	public boolean isUsbReceiptPrinter() {
		return PrinterSupport.UsbPrinterSupport
				.isUSBReceiptPrinter(mUsbDevice);
	}

	public int sendBytesData(byte[] srcData) {
		// A null or empty array returns -1 before anything is written.
		if (srcData == null || srcData.length==0) {
			Log.i(TAG, "sendBytesData failed! srcData is null or srcData has no srcData!");
			return -1;
		}

		// Payloads under 512 bytes go out in a single write.
		if(srcData.length <512) {
			if (write(srcData) < 0) {
				return -1;
			}
		}else{
			//多行处理，在每行数据内容无误的情况下，均不拆分
			List<Integer> lineStart =new ArrayList<Integer>();
			// Cuts fall at newline indices, so each newline byte starts the next chunk.
			int maxByteNum = 512;
			lineStart.add(0);
			int rowNum = 1;//行数
			for (int k=0;k<srcData.length;k++){
				if(srcData[k]=='\n'){
					rowNum ++;
					lineStart.add(k);
				}
			}
			if (lineStart.size()>2){
				for (int i=1;i<lineStart.size()-1;i++){
					// The sum reduces to lineStart[i+1] - lineStart[i-1]: a boundary is dropped
					// when the chunks on both sides fit together in 512 bytes. For length 1000
					// with newlines at 200 and 400, lineStart is [0,200,400]; 400 - 0 <= 512
					// removes 200, leaving the chunks [0,400) and [400,1000).
					if (lineStart.get(i+1)-lineStart.get(i)+lineStart.get(i)-lineStart.get(i-1) <=maxByteNum){
						lineStart.remove(i);
						i--;
						rowNum--;
					}
				}
			}
			for (int j=0;j<rowNum;j++){
				int a = lineStart.get(j);
				int b = ((j+1)>=rowNum)?srcData.length : lineStart.get(j+1);
				byte[] pWriteBytes2 = new byte[b-a];
				System.arraycopy(srcData, a, pWriteBytes2, 0, b - a);
				if (write(pWriteBytes2) < 0) {
					return -1;
				}
				// Pauses 10 ms after a chunk longer than 512 bytes, unless it is the last chunk.
				if (b-a>maxByteNum) {
					if(j!=rowNum-1){
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							Log.e(TAG, e.getMessage(), e);
						}
					}
				}
			}
		}
		// On success the full input length is returned, not the sum of the write results.
		return srcData.length;
	}

	/**
	 * Polls for a status byte twice and returns -1 on no reply or a 65535 read, -2 when both 0x60
	 * bits are set, -3 when both 0x0C bits are set, -4 when the second reading has 0x04 set, and 0
	 * otherwise.
	 */
	public int getCurrentStatus() {

		for (int i = 0; i < 5; i++) {
			sendBytesData(new byte[] {});
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
                Log.e(TAG, e.getMessage(), e);
			}
		}
		int readLen = -1;
		byte status1 = -1;
		// 第二步 读取返回值
		for (int i = 0; i < 10; i++) {

			byte pReadBytes[] = new byte[16];
			readLen = read(pReadBytes);
			Log.i("PrinterInstance", "readLen:" + readLen);
			// With several bytes the last nonzero byte becomes the status; a single byte counts
			// only if it is nonzero, otherwise polling continues.
			if (readLen > 1 && readLen < 65535) {
				for (int j = 0; j < readLen; j++) {
					Log.i("status1", j + ":" + pReadBytes[j]);
					if (pReadBytes[j] != 0)
						status1 = pReadBytes[j];
				}
				break;
			} else if (readLen == 1) {
				status1 = pReadBytes[0];
				if (status1 != 0) {
					Log.i("status1", status1 + "");
					status1 = pReadBytes[0];
					break;
				} else {
					Log.i("status1", "");
				}
			} else {
				if (readLen == 65535) {
					Log.i("", "-------------------------------------readLen==65535");

					return -1;
				} else {// 读取返回值失败时。继续尝试读取
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
                        Log.e(TAG, e.getMessage(), e);
					}
				}
			}
		}

		if (readLen > 0) {

			Log.e("PrinterInstance", status1 + "");
			// For a status of 12 (0x0C), 12 & 96 is 0, so this test fails, and the next test
			// passes, giving -3.
			if ((status1 & 96) == 96) {// 0x60
				return -2;
			}
			if ((status1 & 12) == 12) {// 0xc
				return -3;
			}

			// 增加纸仓是否盖第二次尝试，还是超时一次。
			for (int i = 0; i < 5; i++) {
				sendBytesData(new byte[] {});
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
                    Log.e(TAG, e.getMessage(), e);
				}
			}
			// 第二步 读取返回值
			for (int i = 0; i < 10; i++) {

				byte pReadBytes[] = new byte[16];
				readLen = read(pReadBytes);
				Log.i("PrinterInstance", "readLen:" + readLen);
				if (readLen > 1 && readLen < 65535) {
					for (int j = 0; j < readLen; j++) {
						Log.i("status1", j + ":" + pReadBytes[j]);
						if (pReadBytes[j] != 0)
							status1 = pReadBytes[j];
					}
					break;
				} else if (readLen == 1) {
					status1 = pReadBytes[0];
					if (status1 != 0) {
						Log.i("status1", status1 + "");
						status1 = pReadBytes[0];
						break;
					} else {
						Log.i("status1", "");
					}
				} else {
					if (readLen == 65535) {
						Log.e("","测试开盖时----------------------------------------readLen==65535");

						return -1;
					} else {// 读取返回值失败时。继续尝试读取
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
                            Log.e(TAG, e.getMessage(), e);
						}
					}
				}
			}
			if (readLen <= 0) {
				Log.e("","测试开盖时----------------------------------------readLen==0");
				return -1;
			} else {
				Log.e("PrinterInstance", status1 + "");
				// 0---未打印完成，且正在打印
				// 8---未打印完成，且空闲
				if ((status1 & 4) == 4) {// 0x4
					return -4;
				}
			}
			return 0;
		} else {
			Log.e("","----------------------------------------readLen==0");
            return -1;
		}

	}

	/**
	 * 获取当前打印状态
	 * 
	 * @param strErrorMsg
	 * @param nTimeout
	 * @return 0 打印已完成或未读回足够数据; -1 发生异常或写入失败但状态可读; -2 正在打印;
	 * -3 缺纸; -4 纸舱盖开盖; -5 读取超时且获取状态失败; -6 写入失败且获取状态失败;
	 * -7 读回的数据不是完成标志
	 */
	public int getPrintingStatus(StringBuffer strErrorMsg, int nTimeout) {
		int nRet = 0;
		try {
			int i;

			i = 0; 
			//读出缓存中上次残留的数据
			int oldCount = read(new byte[16]);
			// The leftover count is only logged and does not change the result.
			if(oldCount!=0)
			{
				Log.e(TAG, "read() old data this.tempReadBytes!=null!");
			}

			Log.i(TAG, "");
			// Up to three attempts; the first positive count ends the loop.
			for (i = 0; i < 3; i++) {
				nRet = sendBytesData(new byte[] {});
				if (nRet > 0) {
					Log.i("", "write ok!");
					break;

				}

			}
			// When no attempt reported success, the result is -6 if getCurrentStatus returns -1,
			// otherwise -1.
			if (nRet < 0) {
				long time = System.currentTimeMillis();
				int status=getCurrentStatus();
				Log.e(TAG, "获取状态时间："+(System.currentTimeMillis()-time));
				Log.e("", "write failed! getPrinterStatus is:" + status);
					if (status == -1) {
						strErrorMsg.append("");
						return -6;
					} else {
						strErrorMsg.append("");
						return -1;
					}

			}

			Thread.sleep(100); // 100
			byte pReadBytes[] = new byte[16];
			int readCount = 0;
			// After the 100 ms pause, 200 ms more is reserved and the rest is split into 500 ms
			// reads. For example, nTimeout 3000 gives (3000 - 300) / 500 = 5 reads, while anything
			// under 800 gives none and goes straight to the status check.
			int readTimes = (nTimeout - 100 - 200) / 500;
			Log.e("", "read count=" + readTimes + "");
			for (; readTimes > 0; readTimes--) {
				readCount =read(pReadBytes);
				if (readCount <= 0) {
					Log.d("", "sleep(500)...");
					Thread.sleep(500);
					Log.d("", "" + (nTimeout / 500 - readTimes) + "");
				} else { 
					Log.d("", "read1  is not null!");
					break;
				}
			}
			Log.i("PrinterInstance", "readLen0:" + readCount);
			for(int k=0;k<readCount;k++) {
				Log.i("PrinterInstance", pReadBytes[k]+"");
			}
				
			
			// With no reply, getCurrentStatus results 0, -2 and -4 become -2, -3 and -4, and any
			// other value becomes -5.
			if(readCount <= 0){
				Log.d("", "timeout and read pReadBytes is null!");
				long time = System.currentTimeMillis();
				int status=getCurrentStatus();
				Log.e(TAG, "获取状态时间："+(System.currentTimeMillis()-time));
				Log.e("", "read failed! and getPrinterStatus is:" + status);
				if (status == 0) {
					strErrorMsg.append("未打印完成，正在打印中！");
					return -2;
				}else if (status == -2) {//0x60
					strErrorMsg.append("未打印完成，因为缺纸！");
					return -3;
				}else if (status == -4) {//0x4
					strErrorMsg.append("打印未完成，纸舱盖开盖！");
					return -4;
				}else {// -1, or -3 (0x0c)
					
					strErrorMsg.append("");
					return -5;
				}
			}
			// A reply shorter than 7 bytes still returns 0.
			if(readCount < 7) {
				Log.e("", "pReadBytes.length!=7 pReadBytes.length=" + pReadBytes.length);
				return 0;//打印成功，但没读回任何数据
			}

			Log.i("", "读到7个以上数据是:"
					+ Utils.bytesToHexString(pReadBytes, oldCount));
			// The first seven bytes must equal this fixed sequence to return 0; any other reply
			// gives -7.
			if ((pReadBytes[0]) == (55) && (pReadBytes[1]) == (34)
					&& (pReadBytes[2]) == (49) && (pReadBytes[3]) == (50)
					&& (pReadBytes[4]) == (51) && (pReadBytes[5]) == (52)
					&& (pReadBytes[6] == (0))) {
				Log.i("", "恭喜。打印已经完成！");
				strErrorMsg.append("当前打印已经完成");
				return 0;
			} else {
				strErrorMsg.append("");// 当前打印可能没完成。或处于忙状态
				return -7;
			}

		} catch (Exception ex) {
			// Any exception, including an interrupted sleep, ends with -1.
			Log.e(TAG, ex.getMessage(), ex);
			 Log.e("", "fdh at PrinterInstance.java getPrintingStatus() Exception! ex.getMessage()=" + ex.getMessage());
			strErrorMsg.append("");
			return -1;
		}
	}

	/**
	 * Set the current state of the USB connection
	 * 
	 * @param state
	 *            An integer defining the current connection state
	 */
	private synchronized void setState(int state) {
		// Posts only on a real change, with the state as the message's what value; synchronized
		// keeps the compare and the update together.
		if (mState != state) {
			mState = state;

			// Notify the handler of the new state
			if (mHandler != null)
				mHandler.obtainMessage(state).sendToTarget();
		}
	}
}
