/*
 * Provides one shared object that drives a USB receipt printer through UsbReceiptPrinterPort.
 * Callers get it from getPrinterInstance, call openConnection, send data with sendBytesData or
 * read replies with read, and finish with closeConnection. The port sits in a static field, so
 * every caller shares one USB connection. getCurrentStatus polls the printer and reduces one
 * status byte to a code through bit masks. getPrintingStatus waits up to a timeout for a reply
 * after a job and falls back to getCurrentStatus when no reply arrives.
 */
package com.eldalin.print.drivers.driver;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.util.Log;

import com.printer.sdk.utils.Utils;
import com.printer.sdk.utils.XLog;

public class UsbReceiptPrinterInstance {
	
	private static final String TAG = "PrinterInstance";
	
	/**
	 * Static, so each run of the constructor replaces it, and every caller of the singleton shares
	 * it.
	 */
	private static UsbReceiptPrinterPort myPrinterPort;
	
	/**
	 * Set back to null when opening fails and on close, so the next getPrinterInstance call builds
	 * a new instance and port for the device it is given.
	 */
	public static UsbReceiptPrinterInstance mPrinter = null;
	
	private String charsetName = "";
	
	boolean isConnected = false;
	
	int paperWidth = 576;
	int mLineWidth = 0;
	int paperWidthTSPL = 440;
	int paperHeightTSPL = 1500;
	
	/**
	 * Only creates the port; the device is not opened until openConnection.
	 */
	private UsbReceiptPrinterInstance(Context mContext, UsbDevice usbDevice, Handler mHandler){
		XLog.setLEVEL(XLog.WARN);
		myPrinterPort = new UsbReceiptPrinterPort(mContext,usbDevice, mHandler);
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance; later calls return
	 * that instance and ignore their arguments until closeConnection clears it.
	 */
	public static synchronized UsbReceiptPrinterInstance getPrinterInstance(Context mContext, UsbDevice usbDevice, Handler mHandler){
		if(mPrinter == null){
			mPrinter = new UsbReceiptPrinterInstance(mContext,usbDevice,mHandler);
		}
		return mPrinter;
	}
	
	public boolean openConnection(){
		long start = System.currentTimeMillis();
		if (myPrinterPort == null) {
			Log.e("printer", "no init the printer and myPrinterPort is null");
			isConnected = false;
			return false;
		}
		// Returns early when already open, so a second call does not reopen the port.
		if(isConnected){
			return isConnected;
		}
		
		isConnected = myPrinterPort.open();
		
		if(!isConnected){
			mPrinter = null;
		}
		long end = System.currentTimeMillis();
		Log.e(TAG, ""+(end-start));
		return isConnected;
	}
	
	public void closeConnection(){
		long start = System.currentTimeMillis();
		if (myPrinterPort == null) {
			Log.e("printer", "close failed! myPrinterPort is null");
		} else {
			if(isConnected){
				myPrinterPort.close();
			}
			isConnected = false;
		}
		// The singleton is cleared even when there is no port, so closing always lets
		// getPrinterInstance start again.
		mPrinter = null;
		long end = System.currentTimeMillis();
		Log.e(TAG, ""+(end-start));
	}
	
	/**
	 * Returns srcData.length when every write succeeds, -1 without a port, -2 for null or empty
	 * data, and -3 at the first failed chunk, after any earlier chunks have already been sent.
	 */
	public int sendBytesData(byte[] srcData) {
		
		if (myPrinterPort == null) {
			Log.e(TAG, "sendBytesData failed! myPrinterPort is null");
			return -1;
		} 
		if (srcData == null || srcData.length == 0) {
			XLog.w(TAG, "sendBytesData failed! srcData is null or srcData has no srcData!");
			return -2;
		}
		// 按512字节分包发送
		int splitSize = 512;
		// Example: 1300 bytes gives splitNum 2, so two full 512-byte chunks are followed by a
		// 276-byte remainder in thirdData; data shorter than 512 bytes takes the single-write
		// branch.
		int splitNum = srcData.length / splitSize;
		byte[] splitData = new byte[splitSize];
		byte[] thirdData = new byte[srcData.length - splitSize * splitNum];
		if(splitNum >= 1){
			for(int i = 0; i <= splitNum - 1; i++){
				System.arraycopy(srcData, i * splitSize, splitData, 0, splitSize);
				if (myPrinterPort.write(splitData) < 0) {
					return -3;
				}
				try {
					// Each full chunk is followed by a 20 ms pause, which adds 20 ms of send time
					// for every 512 bytes.
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The remainder goes out only after all full chunks, so the bytes reach the port in
			// their original order.
			System.arraycopy(srcData, splitSize * splitNum, thirdData, 0, srcData.length - splitSize * splitNum);
			//发送剩余数据：
			int result3 = myPrinterPort.write(thirdData);
			if(result3 < 0){
				return -3;
			}
		}else{
			int sendCount = myPrinterPort.write(srcData);//把字节数组数据发送给打印机
			if(sendCount < 0){
				return -3;
			}
		}
		return srcData.length;
	}
	
	/**
	 * Returns -1 without a port, -2 for a null or empty buffer, and otherwise the port's byte
	 * count, which is negative when the transfer fails or times out.
	 */
	public int read(byte[] buf){
		
		if (myPrinterPort == null) {
			XLog.e(TAG, "sendBytesData failed! myPrinterPort is null");
			return -1;
		} 
		if (buf == null || buf.length == 0) {
			return -2;
		}
		return myPrinterPort.read(buf);
	}
	
	/**
	 * 获取打印机当前的实时状态
	 * @return 0 打印机可用
	 *         -1 读取状态失败
	 *         -2 状态位0x60，缺纸
	 *         -3 状态位0x0C异常
	 *         -4 状态位0x04，纸舱盖开盖
	 */
	public int getCurrentStatus(){
		// 连续写入5次，每次间隔50ms
		for(int i = 0; i < 5; i++){
			sendBytesData(new byte[]{});
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// readLen and status carry the result of the last read attempt into the checks after the
		// loop.
		int readLen = -1;
		byte status = -1;
		//连续读取10次！
		for(int i = 0; i < 10; i++){
			byte[] status_readByte = new byte[16];
			readLen = read(status_readByte);
			XLog.i(TAG, "readLen:"+readLen);
			// A multi-byte reply keeps its last non-zero byte as the status and ends polling; a
			// length of 65535 counts as a read error.
			if(readLen > 1 && readLen < 65535){
				for (int k = 0; k < readLen; k++) {
					XLog.i("status1", k + ":" + status_readByte[k]);
					if (status_readByte[k] != 0) {
						status = status_readByte[k];
					}
				}
				break;	
			}else if(readLen == 1){//对于只返回一个字节的打印机，读到非0状态值就break出去
				status = status_readByte[0];
				if (status != 0) {
					XLog.i("status1", status+"");
					status = status_readByte[0];
					break;
				}else{
					XLog.i("status1", "");
				}
			}else if(readLen == 65535){
				XLog.i("", "-------------------------------------readLen==65535");
				return -1;
			}else {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// Paper bits 0x60 are checked before 0x0C, so a status such as 0x6C yields -2; a status
		// that matches neither pattern goes on to the cover check.
		if(readLen > 0){
			XLog.e(TAG, status+"");
			if ((status & 0x60) == 0x60) {
				return -2;
			}
			if ((status & 0x0C) == 0x0C) {
				return -3;
			}
		}else{
			XLog.e("", "----------------------------------------readLen==0");
			return -1;
		}
		// The cover check repeats the write-and-poll sequence to get a fresh status byte instead
		// of reusing the first one.
		for(int i = 0; i < 5; i++){
			sendBytesData(new byte[]{});
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		//连续读取10次，检查开盖状态
		for(int i = 0; i < 10; i++){	
			byte[] status_readByte = new byte[16];
			readLen = read(status_readByte);
			XLog.i(TAG, "readLen:"+readLen);
			if(readLen > 1 && readLen < 65535){
				for (int k = 0; k < readLen; k++) {
					XLog.i("status1", k + ":" + status_readByte[k]);
					if (status_readByte[k] != 0) {
						status = status_readByte[k];
					}
				}
				break;	
			}else if(readLen == 1){//对于只返回一个字节的打印机，读到非0状态值就break出去
				status = status_readByte[0];
				if (status != 0) {
					XLog.i("status1", status+"");
					status = status_readByte[0];
					break;
				}else{
					XLog.i("status1", "");
				}
			}else if(readLen == 65535){
				XLog.e("", "测试开盖时----------------------------------------readLen==65535");
				return -1;
			}else {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if(readLen > 0){
			XLog.e(TAG, status+"");
			// Example: status 0x14 has bit 0x04 set and yields -4, while 0x10 passes every check
			// and the method returns 0.
			if ((status & 0x04) == 0x04) {
				return -4;
			}
		}else{
			XLog.e("", "测试开盖时----------------------------------------readLen==0");
			return -1;
		}
		return 0;
	}
	
	/**
	 * 获取打印状态
	 * @param buffer
	 * @param totalTimeout 总超时，以ms为单位
	 * @return 0 成功
	 * 		   -1 打印异常，要重发
	 * 		   -2 未打印完成，正在打印中
	 *         -3 未打印完成，缺纸
	 *         -4 未打印完成，纸舱盖开盖
	 *         -5 获取打印状态异常，打印异常，要重发
	 *         -6 write异常，打印异常，要重发
	 *         -7 返回不完整，其他情况
	 */
	public int getPrintingStatus(StringBuffer buffer, int totalTimeout) {
		
		try {
			// Fixed delays in ms: startHareware is slept before reading, and both values are taken
			// off totalTimeout before the rest is split into 500 ms read rounds.
			int startHareware = 100;
			int endHardware = 200;
			
			// 先清空
			int readLen = read(new byte[16]);

			// The read just above drops any reply left over from earlier traffic, so it is not
			// taken as this job's reply.
			if (readLen != 0) {
				XLog.e("", "read() old data this.tempReadBytes!=null!");
			}
			XLog.i("", "");

			// write，先简单写三次
			int writeLen = 0;
			for (int i = 0; i < 3; i++) {
				writeLen = sendBytesData(new byte[0]);
				if (writeLen > 0) {
					XLog.i("", "write ok!");
					break;
				}
			}

			// After a failed write the current status picks the code: -1 when a status could be
			// read, -6 when even the status read failed.
			if (writeLen < 0) {
				long start = System.currentTimeMillis();
				int printerStatus = getCurrentStatus();
				long end = System.currentTimeMillis();
				Log.e(TAG, "获取状态时间：" + (end - start));
				XLog.e("", "write failed! getPrinterStatus is:" + printerStatus);
				if (printerStatus != -1) {
					buffer.append("");
					return -1;
				} else {
					buffer.append("");
					return -6;
				}
			} else {
				Thread.sleep(startHareware);
				byte[] pReadBytes = new byte[16];
				// 读取打印机返回
				int maxTimes = (totalTimeout - startHareware - endHardware) / 500;

				// Example: totalTimeout 3300 gives (3300-100-200)/500 = 6 read attempts; any value
				// under 800 gives none, so readLen stays 0 and the status fallback runs.
				XLog.e("", "read count=" + maxTimes + "");
				readLen = 0;
				for (; maxTimes > 0; maxTimes--) {
					readLen = read(pReadBytes);
					if (readLen > 0) {
						XLog.d("", "read1  is not null!");
						break;
					}
					XLog.d("", "sleep(500)...");
					Thread.sleep(500);
					int temp = totalTimeout / 500;
					XLog.d("", (temp - maxTimes) + "");
				}
				
				XLog.i(TAG, "readLen0:" + readLen);
				for (int m = 0; m < readLen; m++) {
					XLog.i(TAG, String.valueOf(pReadBytes[m]));
				}

				if (readLen <= 0) {// 超时仍无返回，根据打印机当前状态判断
					XLog.d("", "timeout and read pReadBytes is null!");
					long start = System.currentTimeMillis();
					int printerStatus = getCurrentStatus();
					long end = System.currentTimeMillis();
					Log.e(TAG, "获取状态时间：" + (end - start));
					XLog.e("", "read failed! and getPrinterStatus is:" + printerStatus);
					// With no reply, a printer reporting status 0 is taken to be still printing.
					if (printerStatus == 0) {
						buffer.append("未打印完成，正在打印中！");
						return -2;
					} else if (printerStatus == -2) {
						buffer.append("未打印完成，因为缺纸！");
						return -3;
					} else if (printerStatus == -4) {
						buffer.append("打印未完成，纸舱盖开盖！");
						return -4;
					} else {// -1, or -3 (0x0C)
						buffer.append("");
						return -5;
					}
				}
				// A short but non-empty reply counts as success, and its bytes are not examined.
				if (readLen < 7) {// 读取的数据不足7个字节，直接返回0
					XLog.e("", "pReadBytes.length!=7" + " pReadBytes.length=" + pReadBytes.length);
					return 0;
				} 
				
				// 读取到7个以上字节，只判断前七个字节
				XLog.i("", "读到7个以上数据是:" + Utils.bytesToHexString(pReadBytes, readLen));
				// Only the first seven bytes are compared against a fixed sequence; any other
				// reply of seven or more bytes is reported as -7.
				if (pReadBytes[0] == 0x37 && pReadBytes[1] == 0x22 && pReadBytes[2] == 0x31
						&& pReadBytes[3] == 0x32 && pReadBytes[4] == 0x33 && pReadBytes[5] == 0x34
						&& pReadBytes[6] == 0) {// 读取到正确的反馈值
					XLog.i("", "恭喜。打印已经完成！");
					buffer.append("当前打印已经完成");
					return 0;
				} else {// 不成功的返回值，全部都按照异常处理！
					buffer.append("");
					return -7;
				}
			}
		} catch (Exception e) {
			// Any exception, such as an interrupted sleep, is reported as -1, meaning the job
			// should be resent.
			e.printStackTrace();
			XLog.e("", "jdoe at PrinterInstance.java getPrintingStatus() Exception! ex.getMessage()=" + e.getMessage());
			buffer.append("");
			return -1;
		}
	}
}
