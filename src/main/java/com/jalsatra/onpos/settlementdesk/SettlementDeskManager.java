/*
 * Drives a card reading device on a USB serial port. It opens the device node found by
 * SettlementDeskDeviceUtil, builds fixed request frames (start byte 0x02, total length, command,
 * payload, end byte 0x03), writes them, and parses the device's answer frames on a background
 * ReadThread. A command call sets the shared mCommandStatus, writes its frame, then polls until
 * the read thread parses the matching short answer and sets the status back to idle, or 3000 ms
 * pass. Longer answers carrying a UID and block data become SettlementDeskData items, filtered by
 * the mode of the last acknowledged command, and are posted through mHandler to the
 * SettlementDeskDataListener. A USB attach/detach receiver restarts or stops the port and thread;
 * startSettlementDesk sets all of this up and stopSettlementDesk undoes it.
 */
package com.jalsatra.onpos.settlementdesk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.android.serialport.SerialPort;
import com.android.serialport.SerialPortBase;
import com.jalsatra.onpos.utils.Util;
import com.jalsatra.onpos.utils.Values;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Instances must be created on a thread that has a Looper, because both Handler fields are built
 * during construction with the no-argument Handler constructor, which binds to the current
 * thread's Looper.
 */
public class SettlementDeskManager {
	private static final boolean DEBUG = false;
	private static final String TAG = "SettlementDeskManager";
	private static final int DEFAULT_BAUDRATE = 115200;
	/**
	 * Static, so shared by every instance; used both to open the port and by bytesSend to estimate
	 * how long a write takes on the wire.
	 */
	private static int mBaudrate = DEFAULT_BAUDRATE;
	
	private ReadThread mReadThread;
	private InputStream mInputStream = null;
	private OutputStream mOutputStream = null;
	private SerialPortBase mSerialPortBase = null;
	private SerialPort mSerialPort = null;
	
	//Constant Commands Data
	/* Frame layout: SLB(0x02), LEN(total frame length), CMD, payload, ELB(0x03) */
	//Open Radio request
	private static final int COMMAND_TYPE_OPEN_RADIO = 1;
	/**
	 * The int templates are only read: generateDataBytes casts them byte by byte into the reusable
	 * request buffers. LEN is the whole frame size, so this 5-byte frame carries 0x05.
	 */
	static int[] settlementdesk_open_radio_data = {0x02, 0x05, 0x01, 0xAA, 0x03};
	//Close Radio request
	private static final int COMMAND_TYPE_CLOSE_RADIO = 2;
	static int[] settlementdesk_close_radio_data = {0x02, 0x05, 0x02, 0xAA, 0x03};
	//Read 3 Blocks request, BLOCK_NUM at index 3
	private static final int COMMAND_TYPE_READ_THREE_BLOCK = 3;
	/**
	 * Index 3 is overwritten with the requested block number when the frame is built; index 4
	 * stays 0x00.
	 */
	static int[] settlementdesk_read_three_block_data = {0x02, 0x06, 0x03, 0x00, 0x00, 0x03};
	//Write 3 Blocks request, BLOCK_NUM at index 3, data at index 4 to 11, CRC8 at index 15
	private static final int COMMAND_TYPE_WRITE_THREE_BLOCK = 4;
	/**
	 * LEN 0x12 is the 18-byte frame size; bytes 12 to 14 always stay zero and byte 17 is the end
	 * byte.
	 */
	static int[] settlementdesk_write_three_block_data = {0x02, 0x12, 0x04, 0x03, 0x00,
		                                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
		                                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x03};
	//Read UID request
	private static final int COMMAND_TYPE_READ_UID = 5;
	static int[] settlementdesk_read_uid_data = {0x02, 0x05, 0x05, 0xAA, 0x03};
	//Read 1 Block request, BLOCK_NUM at index 3
	private static final int COMMAND_TYPE_READ_ONE_BLOCK = 6;
	static int[] settlementdesk_read_one_block_data = {0x02, 0x06, 0x06, 0x00, 0x00, 0x03};
	
	/**
	 * Public and mutable; the no-argument read and write overloads pass it as the block number.
	 */
	public static int DEFAULT_BLOCK_START_NUM = 3;
	private static final int BLOCK_NUM_MIN = 0x00;
	/**
	 * isBlockNumLegal accepts block numbers from BLOCK_NUM_MIN to BLOCK_NUM_MAX, both ends
	 * included.
	 */
	private static final int BLOCK_NUM_MAX = 0x28;
	/**
	 * Passed to bytesSend as sleepMargin: a write only sleeps if its estimated wire time exceeds
	 * the elapsed time by more than this many ms.
	 */
	private static int COMMAND_SEND_TIMEOUT = 100;
	private static int COMMAND_WAITING_SLEEP_MS = 60;
	/**
	 * sendCommand polls every COMMAND_WAITING_SLEEP_MS, so one command waits at most about 3000 ms
	 * plus one 60 ms sleep.
	 */
	private static int COMMAND_WAITING_TIMEOUT_MS = 3000;
	
	/**
	 * The status values equal the COMMAND_TYPE values 1 to 6, which is why the send methods can
	 * pass a status constant where generateDataBytes compares against command types.
	 */
	private static int COMMAND_STATUS_IDLE = 0;
	private static int COMMAND_STATUS_OPEN_RADIO = 1;
	private static int COMMAND_STATUS_CLOSE_RADIO = 2;
	private static int COMMAND_STATUS_READ_THREE_BLOCK = 3;
	private static int COMMAND_STATUS_WRITE_THREE_BLOCK = 4;
	private static int COMMAND_STATUS_READ_UID = 5;
	private static int COMMAND_STATUS_READ_ONE_BLOCK = 6;
	
	/**
	 * Set to a command's status by generateDataBytes on the calling thread and put back to idle
	 * either by the read thread when a short answer is parsed or by sendCommand on timeout;
	 * static, so all instances share one status.
	 */
	private static int mCommandStatus = COMMAND_STATUS_IDLE;
	/**
	 * Results of generateIllegalValueFromBytes: 0 when the CRC8 in a read-three answer matches its
	 * 8 data bytes, 1 otherwise.
	 */
	private static int SETTLEMENTDESK_DATA_LEGAL = 0;
	private static int SETTLEMENTDESK_DATA_ILLEGAL = 1;
	
	public static final int MAX_DATA_NUMBER = 1024;
	public static final int MAXIMUM_LABEL_NUMBER_DEFAULT = 30;
	
	private static String SETTLEMENTDESK_ERROR_STRING_OK = "ERROR_OK";
	private static String SETTLEMENTDESK_ERROR_STRING_OUTOFMAXIMUM = "ERROR_OUT_OF_MAXIMUM";
	
	/**
	 * Offsets are relative to the start of one frame; in answers the UID sits at 4..11 and block
	 * data from 12.
	 */
	private int DATA_INDEX_SLB = 0x00;
	private int DATA_INDEX_LENGTH = 0x01;
	private int DATA_INDEX_CMD = 0x02;
	private int DATA_INDEX_BLOCKNUM = 0x03;
	private int DATA_INDEX_DSFID = 0x03;
	private int DATA_INDEX_UID = 0x04;
	private int DATA_INDEX_DATA = 0x0C;
	private int DATA_INDEX_CRC8_WRITE = 0x0F;
	/**
	 * A 26-byte read-three answer holds UID 4..11, data 12..19, CRC8 at 23 and the end byte at 25.
	 */
	private int DATA_INDEX_CRC8_READ = 0x17;
	private int DATA_INDEX_DATA_READ_START = 0x0C;
	private int DATA_INDEX_DATA_READ_THREE_END = 0x13;
	private int DATA_INDEX_DATA_READ_ONE_END = 0x0F;
	private int DATA_INDEX_DATA_WRITE_START = 0x04;
	private int DATA_INDEX_DATA_WRITE_END = 0x0B;
	private int DATA_LENGTH_UID = 8;
	private int DATA_LENGTH_READ_THREE = 8;
	private int DATA_LENGTH_READ_ONE = 4;
	private int DATA_VALUE_SLB = 0x02;
	private int DATA_VALUE_ELB = 0x03;
	private int DATA_VALUE_CMD_OPEN_RADIO = 1;
	private int DATA_VALUE_CMD_CLOSE_RADIO = 2;
	private int DATA_VALUE_CMD_READ_THREE_BLOCK = 3;
	private int DATA_VALUE_CMD_WRITE_THREE_BLOCK = 4;
	private int DATA_VALUE_CMD_READ_UID = 5;
	private int DATA_VALUE_CMD_READ_ONE_BLOCK = 6;
	private int UNIT_BUFFER_SIZE = 4096;
	/**
	 * Holds bytes received but not yet consumed as complete frames, packed at the front;
	 * mCurrentDataLength counts them and dealWithData keeps both consistent between calls.
	 */
	private byte[] mCurrentDataBuffer = new byte[UNIT_BUFFER_SIZE * 2];
	private int mCurrentDataLength = 0;
	
	private int DATA_LENGTH_MIN = 5;
	private int DATA_LENGTH_REQUEST_COMMON = 5;
	private int DATA_LENGTH_REQUEST_READ_BLK = 6;
	/**
	 * Request lengths match the LEN byte in the templates: 5 for radio and UID, 6 for block reads,
	 * 18 for the write.
	 */
	private int DATA_LENGTH_REQUEST_WRITE_BLK = 18;
	private int DATA_LENGTH_ANSWER_COMMON = 5;
	/**
	 * dealWithData uses these LEN values to pick how many bytes to copy; a 5-byte answer to any
	 * command is the short acknowledgement that ends a command wait.
	 */
	private int DATA_LENGTH_ANSWER_READ_THREE_BLK = 26;
	private int DATA_LENGTH_ANSWER_READ_UID = 14;
	private int DATA_LENGTH_ANSWER_READ_ONE_BLK = 18;
	private int DATA_LENGTH_ANSWER_WRITE_THREE_BLK = 14;
    
	/**
	 * generateDataBytes returns these arrays themselves, so a returned frame is overwritten by the
	 * next frame of the same size.
	 */
	private byte[] mRequestDataCommon = new byte[DATA_LENGTH_REQUEST_COMMON];
	private byte[] mRequestDataReadBlock = new byte[DATA_LENGTH_REQUEST_READ_BLK];
	private byte[] mRequestDataWriteBlock = new byte[DATA_LENGTH_REQUEST_WRITE_BLK];
	private byte[] mAnswerDataCommon = new byte[DATA_LENGTH_ANSWER_COMMON];
	private byte[] mAnswerDataReadThreeBlock = new byte[DATA_LENGTH_ANSWER_READ_THREE_BLK];
	private byte[] mAnswerDataReadUID = new byte[DATA_LENGTH_ANSWER_READ_UID];
	private byte[] mAnswerDataReadOneBlock = new byte[DATA_LENGTH_ANSWER_READ_ONE_BLK];
	private byte[] mAnswerDataWriteThreeBlock = new byte[DATA_LENGTH_ANSWER_WRITE_THREE_BLK];
	/**
	 * Scratch input for Util.calcCrc8, used both when building a write frame and when checking a
	 * read-three answer.
	 */
	private byte[] mDataIllegalShouldCheck = new byte[DATA_LENGTH_READ_THREE];
	/**
	 * 0x00<<16 is 0, so isWriteContentLegal accepts 0 through SETTLEMENTDESK_WRITE_CONTENT_MAX and
	 * rejects negative values.
	 */
	public long SETTLEMENTDESK_WRITE_CONTENT_MIN = 0x00<<16;
	public long SETTLEMENTDESK_WRITE_CONTENT_MAX = 8999999999999999999L;
	public int SETTLEMENTDESK_MODE_TYPE_UID = 0;
	public int SETTLEMENTDESK_MODE_TYPE_READ = 1;
	public int SETTLEMENTDESK_MODE_TYPE_WRITE = 2;
	public int SETTLEMENTDESK_MODE_TYPE_READONE = 3;
	/**
	 * Decides which answer kind addDataToArrayList keeps; it changes only when a read, write, UID
	 * or read-one command is acknowledged.
	 */
	public int mCurrentModeType = SETTLEMENTDESK_MODE_TYPE_UID;
    
    /**
     * mItemsList is filled by the read thread; mItemsReportList is the list handed to the listener
     * and is refilled from a snapshot on each data report.
     */
    ArrayList<SettlementDeskData> mItemsList = new ArrayList<SettlementDeskData>();
    ArrayList<SettlementDeskData> mItemsReportList = new ArrayList<SettlementDeskData>();
    /**
     * doCheckAndReportData reports ERROR_OUT_OF_MAXIMUM instead of data once the collected items
     * exceed this count.
     */
    public int mCurrentMaximumLabel = MAXIMUM_LABEL_NUMBER_DEFAULT;
    
    /**
     * Duplicates are decided by contains, that is by SettlementDeskData.equals; a repeated answer
     * for the same card adds nothing.
     */
    private void addItemData(ArrayList<SettlementDeskData> itemsList, SettlementDeskData setDeskData) {
    	synchronized (itemsList) {
    		if(!itemsList.contains(setDeskData)) {
    			itemsList.add(setDeskData);
    		}
    	}
    }
    
    private void clearArrayListData(ArrayList<SettlementDeskData> itemsList) {
    	synchronized (itemsList) {
    		itemsList.clear();
    	}
    }
    
    /**
     * Reads the list without taking its lock, unlike addItemData and clearArrayListData.
     */
    private boolean isItemDataMatchList(ArrayList<SettlementDeskData> itemsList, SettlementDeskData setDeskData) {
    	if(itemsList.contains(setDeskData)) {
    		return true;
    	}else {
    		return false;
    	}
    }
    
    /**
     * Reads the size without the list lock, so the value can be stale while the read thread adds
     * items.
     */
    public int getItemsListSize() {
    	return mItemsList.size();
    }
    
    public int getItemsReportListSize() {
    	return mItemsReportList.size();
    }
    
    /**
     * Only logs; iterates without the list lock.
     */
    public void showAllItemLists() {
    	Log.d(TAG, "showAllItemLists size: "+mItemsList.size());
        for (int i = 0; i < mItemsList.size(); i++) {
        	Log.d(TAG, "showAllItemLists i: " +i+" dataType: "+mItemsList.get(i).getDataType()+
        			" dataUID: "+mItemsList.get(i).getDataUID() + " dataBlock: "+mItemsList.get(i).getDataBlock() +" illegal: "+
        			mItemsList.get(i).getIllegal());
		}
    }
    
    public void showAllItemReportLists() {
        Log.d(TAG, "showAllItemReportLists size: "+mItemsReportList.size());
        for (int i = 0; i < mItemsReportList.size(); i++) {
        	Log.d(TAG, "showAllItemReportLists i: " +i+" dataType: "+mItemsReportList.get(i).getDataType()+
        			" dataUID: "+mItemsReportList.get(i).getDataUID() + " dataBlock: "+mItemsReportList.get(i).getDataBlock() +" illegal: "+
        			mItemsReportList.get(i).getIllegal());
		}
    }
    
	/**
	 * Message codes handled by mHandler; the 200 range codes belong to mUsbTaskHandler.
	 */
	private static final int SETTLEMENTDESK_HANDLE_REPORT_DATA = 101;
	private static final int SETTLEMENTDESK_HANDLE_REPORT_ERROR = 102;
	private static int SETTLEMENTDESK_HANDLE_DELAY_DO_TRIGGER = 103;
	/**
	 * Delay in ms before a message posted by handleDelayTrigger runs doTriggerRadio.
	 */
	private static int SETTLEMENTDESK_HANDLE_DELAY_DO_TRIGGER_TIME = 1000; //1 second
	
	private static final int SETTLEMENTDESK_HANDLE_TASK_USB_ATTACHED = 201;
	private static final int SETTLEMENTDESK_HANDLE_TASK_USB_DETACHED = 202;
	private static final int SETTLEMENTDESK_HANDLE_TASK_USB_RESET = 203;
	/**
	 * Delay in ms between a USB attach or reset event and the task restart it triggers.
	 */
	private static int SETTLEMENTDESK_HANDLE_TASK_USB_DELAY_TIME = 100;
	
    // Starts or stops the reading task on USB attach / detach events
    private Handler mUsbTaskHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the Looper thread the manager was created on; reset stops first so startTask
			// opens a fresh port instead of reusing the old one.
			if(msg.what == SETTLEMENTDESK_HANDLE_TASK_USB_ATTACHED) {
				startTask();
			}else if(msg.what == SETTLEMENTDESK_HANDLE_TASK_USB_DETACHED) {
				stopTask();
			}else if(msg.what == SETTLEMENTDESK_HANDLE_TASK_USB_RESET) {
				stopTask();
				startTask();
			}else {
				Log.w(TAG, "mUsbTaskHandler handleMessage message unknown. msg.what: "+msg.what);
			}
			
		}
    };

    /**
     * Guards against registering or unregistering the receiver twice.
     */
    private boolean bUsbReceiverRegister = false;
	private UsbDeviceReceiver mUsbDeviceReceiver;
	
	/**
	 * Acts only on devices SettlementDeskDeviceUtil.isSettlementDeskDevice accepts, and calls
	 * onDeviceConnect directly from onReceive, before the delayed start or the stop has run.
	 */
	private class UsbDeviceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if(UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
				// The UsbDevice comes from the intent extras under UsbManager.EXTRA_DEVICE.
				UsbDevice device = intent.getExtras().getParcelable(UsbManager.EXTRA_DEVICE);
				if(SettlementDeskDeviceUtil.isSettlementDeskDevice(device)) {
					handleUsbTaskAttached();
					
					if(mSettlementDeskDataListener != null) {
						handleReportDeviceStatus(true);
					}
				}
			}else if(UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				UsbDevice device = intent.getExtras().getParcelable(UsbManager.EXTRA_DEVICE);
				if(SettlementDeskDeviceUtil.isSettlementDeskDevice(device)) {
					handleUsbTaskDetached();
					
					if(mSettlementDeskDataListener != null) {
						handleReportDeviceStatus(false);
					}
				}
			}
		}
		
	}
    
	/**
	 * 
	 * Interface Listen Data Callback
	 */
	public interface SettlementDeskDataListener {
		/**
		 * Receives mItemsReportList itself, which is cleared and refilled in place on the next
		 * report.
		 */
		public void onDataReport(ArrayList<SettlementDeskData> reportArraylist);
		/**
		 * Receives "ERROR_OK" before each data report, or "ERROR_OUT_OF_MAXIMUM" when too many
		 * items were collected.
		 */
		public void onErrorReport(String errorCode);
		/**
		 * Called from the USB receiver and from openDataPort, so it can arrive on the caller's
		 * thread as well as the main thread.
		 */
		public void onDeviceConnect(boolean bConnected);
	}

	/**
	 * Delivers reports from the read thread to the listener on this Handler's Looper thread;
	 * report messages are dropped when no listener is set.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if(msg.what == SETTLEMENTDESK_HANDLE_REPORT_DATA) {
        		if(mSettlementDeskDataListener != null) {
        			// The message carries a snapshot taken on the read thread, so copying here
        			// does not race with later additions to mItemsList.
        			copyItemsToReportList((ArrayList<SettlementDeskData>)msg.obj);
        			mSettlementDeskDataListener.onDataReport(mItemsReportList);
        		}
        	}else if(msg.what == SETTLEMENTDESK_HANDLE_REPORT_ERROR) {
        		if(mSettlementDeskDataListener != null) {
        			mSettlementDeskDataListener.onErrorReport((String)msg.obj);
        		}
        	}else if(msg.what == SETTLEMENTDESK_HANDLE_DELAY_DO_TRIGGER) {
        		// doTriggerRadio blocks this thread for up to two command waits of about 3 s each.
        		doTriggerRadio();
        	}else {
        		Log.w(TAG, "mHandler handleMessage message unknown.");
        	}
        }
    };
	private Context mContext = null;
	/**
	 * Set by startSettlementDesk; every listener call in this class checks it for null first.
	 */
	private SettlementDeskDataListener mSettlementDeskDataListener;

	/**
	 * Only stores the context; the USB receiver is later registered on its application context.
	 */
	public SettlementDeskManager(Context context) {
		mContext = context;
	}
	
    /**
     * Requires a non-null listener; each caller checks mSettlementDeskDataListener before calling.
     */
    private void handleReportDeviceStatus(boolean connected) {
    	mSettlementDeskDataListener.onDeviceConnect(connected);
    }
	
	/**
	 * Opens the serial port of the settlement desk device.
	 *
	 * @return true if the serial port is open
	 */
	private boolean openDataPort() {
		// An existing port counts as open, so repeated startTask calls reuse it; stopTask must run
		// first to reopen.
		if(mSerialPort != null) {
			Log.d(TAG, "openDataPort mSerialPort exist yet.");
			return true;
		}else {
			boolean bSuccess = true;
			try {
				String devicePath = null;
				// The device node path comes from SettlementDeskDeviceUtil; a missing node info or
				// a null devicenode both leave devicePath null.
				SettlementDeskDeviceUtil.NodesInfo nodesInfo = SettlementDeskDeviceUtil.getDeviceNodeInfoTimes();
				if (null != nodesInfo) {
					Log.d(TAG, "openDataPort IdVendor: " + nodesInfo.idvendor + 
							" IdVendor: " + nodesInfo.idproduct + " devicenode: " + nodesInfo.devicenode);
					if (null != nodesInfo.devicenode) {
						devicePath = nodesInfo.devicenode;
					}
				} else {
					Log.w(TAG, "openDataPort nodesInfo is null.");
				}
				// Without a device node the listener is told the device is disconnected and no
				// port is opened.
				if (null == devicePath) {
					if(mSettlementDeskDataListener != null) {
						handleReportDeviceStatus(false);
					}
					
					bSuccess = false;
					return bSuccess;
				}
				// Connected is reported before the port is opened, so the report does not depend
				// on getSerialPort succeeding.
				if(mSettlementDeskDataListener != null) {
					handleReportDeviceStatus(true);
				}
				mSerialPortBase = new SerialPortBase();
				/* Open the serial port */
				mSerialPort = mSerialPortBase.getSerialPort(devicePath,mBaudrate);
				// Streams are taken only when the port opened; otherwise they keep their previous
				// values.
				if (mSerialPort != null) {
					mInputStream = mSerialPort.getInputStream();
					mOutputStream = mSerialPort.getOutputStream();
				}
			} catch (SecurityException e) { 
				Log.e(TAG, " openDataPort SecurityException ", e);
			} catch (IOException e) {
				Log.e(TAG, " openDataPort IOException ", e);
			}
			// Success is judged only by mSerialPort; a SecurityException or IOException is logged
			// and yields false here.
			if (null == mSerialPort) {
				bSuccess = false;
			}

			return bSuccess;
		}
	}
	
	/**
	 * Asks SettlementDeskDeviceUtil; it does not look at whether the serial port is open.
	 */
	public boolean isDeviceConnection() {
		return SettlementDeskDeviceUtil.isDeviceConnected();
	}
	
	private void stopCurrentThread() {
        // Only a thread still flagged as running is stopped; setting the flag and interrupting
        // lets both the sleeps and the read loop see the request.
        if (mReadThread != null && mReadThread.isRunning()) {
        	mReadThread.setRunning(false);
        	mReadThread.interrupt();
            // Wait briefly for the read thread to finish
            int sleepCount = 9;
            // Polls nine times at 5 ms, so the wait ends after at most about 45 ms even if the
            // thread is still alive.
            do {
                SystemClock.sleep(5);
                sleepCount--;
            } while (mReadThread.isAlive() && 0 != sleepCount);
        	// The reference is dropped even when the thread has not yet exited, so startNewTask
        	// can create a new one.
        	mReadThread = null;
        }
	}
	
	private void chearCurrentHandler() {
        if (mHandler != null) {
        	// Removes every pending report and delayed trigger, so nothing from the previous
        	// session reaches the listener.
        	mHandler.removeCallbacksAndMessages(null);
        }
	}
	
	private void clearLastTask() {
        stopCurrentThread();
        chearCurrentHandler();
	}
	
	/**
	 * Starts a thread only when none is held; startTask calls clearLastTask first so an old thread
	 * is replaced.
	 */
	private void startNewTask() {
		if(mReadThread == null) {
			mReadThread = new ReadThread();
			mReadThread.start();
        }
	}

	/**
	 * The port must open before the old thread is stopped and a new one started; on failure the
	 * current thread and messages are left as they are.
	 */
	public void startTask() {
		Log.d(TAG, "startTask ......");
		if (openDataPort()) {
			clearLastTask();
			startNewTask();
		} else {
			Log.w(TAG, "startTask openDataPort fail!");
		}

	}
	
	/**
	 * Output is closed only when input is non-null, since both are set together in openDataPort.
	 */
	public void releaseSerialPort() {
		try {
			if (null != mInputStream) {
				mInputStream.close();
				mInputStream = null;
				mOutputStream.close();
				mOutputStream = null;
			}
		} catch (IOException e) {
			Log.d(TAG, "releaseSerialPort IO error.");
		}
		if(mSerialPortBase != null) {
			mSerialPortBase.closeSerialPort();
		}
		// Clearing mSerialPort lets the next openDataPort open the port again; the read thread
		// also ends when it sees it null.
		mSerialPort = null;
	}
	
	/**
	 * The thread is stopped before the streams are closed so the read loop is not using them when
	 * they close.
	 */
	private void stopTask() {
		Log.d(TAG, "stopTask ......");
		clearLastTask();
		releaseSerialPort();
	}
	
	/**
	 * Drops pending attach, detach or reset messages so only the newest USB event takes effect.
	 */
	private void chearUsbTaskHandler() {
		if(mUsbTaskHandler != null) {
			mUsbTaskHandler.removeCallbacksAndMessages(null);
		}
	}
	
	/**
	 * The listener is set before startTask so openDataPort can already report the connection
	 * state.
	 */
	public void startSettlementDesk(SettlementDeskDataListener mDataListener) {
		Log.d(TAG, "onposmachine.jar Version: "+Values.getSDKVersion());
		Log.d(TAG, "startSettlementDesk --> xmlFilePath: "+SettlementDeskDeviceUtil.getXmlFilePath() + "  xmlVersion: "+SettlementDeskDeviceUtil.getXmlVersion());
		mSettlementDeskDataListener = mDataListener;
		registerUsbReceiver();
		startTask();
	}
	
	/**
	 * Unregisters first so no new USB event can queue a start after the pending ones are cleared
	 * and the task is stopped.
	 */
	public void stopSettlementDesk() {
		Log.d(TAG, "stopSettlementDesk.");
        unRegisterUsbReceiver();
        chearUsbTaskHandler();
        stopTask();
	}
	
	/**
	 * Start is delayed by 100 ms; a detach arriving within that time cancels it.
	 */
	private void handleUsbTaskAttached() {
        chearUsbTaskHandler();
        mUsbTaskHandler.sendEmptyMessageDelayed(SETTLEMENTDESK_HANDLE_TASK_USB_ATTACHED, SETTLEMENTDESK_HANDLE_TASK_USB_DELAY_TIME);
	}
	
	/**
	 * Detach is handled at once, cancelling any pending start.
	 */
	private void handleUsbTaskDetached() {
        chearUsbTaskHandler();
        mUsbTaskHandler.sendEmptyMessage(SETTLEMENTDESK_HANDLE_TASK_USB_DETACHED);
	}

	/**
	 * Replaces any pending USB message with one reset that runs stopTask then startTask after 100
	 * ms.
	 */
	@SuppressWarnings("unused")
	private void handleUsbTaskReset() {
        chearUsbTaskHandler();
        mUsbTaskHandler.sendEmptyMessageDelayed(SETTLEMENTDESK_HANDLE_TASK_USB_RESET, SETTLEMENTDESK_HANDLE_TASK_USB_DELAY_TIME);
	}
	
	/**
	 * Registers on the application context for attach and detach broadcasts; the flag makes
	 * repeated calls do nothing.
	 */
	private void registerUsbReceiver() {
		if(bUsbReceiverRegister) {
			Log.d(TAG, "registerUsbReceiver--> The USB receiver have been register yet.");
		}else {
			IntentFilter usbFilter = new IntentFilter();
			usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
			usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
			mUsbDeviceReceiver = new UsbDeviceReceiver();
			mContext.getApplicationContext().registerReceiver(mUsbDeviceReceiver, usbFilter);	    
			bUsbReceiverRegister = true;
		}
	}
	
	/**
	 * Unregisters only when registered; the flag is cleared even when no receiver object exists.
	 */
	private void unRegisterUsbReceiver() {
		if(!bUsbReceiverRegister) {
			Log.d(TAG, "unRegisterUsbReceiver--> The USB receiver have been unregister yet.");
		}else {
			if(mUsbDeviceReceiver != null) {
				mContext.getApplicationContext().unregisterReceiver(mUsbDeviceReceiver);
			}
			bUsbReceiverRegister = false;
		}
	}
	
	public String getSettlementDeskXmlFilePath() {
		return SettlementDeskDeviceUtil.getXmlFilePath();
	}
	
	public String getSettlementDeskXmlVersion() {
		return SettlementDeskDeviceUtil.getXmlVersion();
	}
	
	/**
	 * Copies the field once so the comparison and the log use one read of the mode.
	 */
	private boolean checkModeType(int dataType) {
		int modeTypeLocal = mCurrentModeType;
		if(modeTypeLocal == dataType) {
			return true;
		}else {
			Log.w(TAG, "checkModeType fail. mCurrentModeType: "+mCurrentModeType + " dataType: "+dataType);
			return false;
		}
	}
	
	/**
	 * Changing mode discards items collected under the previous mode.
	 */
	private void configModeType(int setModeType) {
		mCurrentModeType = setModeType;
		clearArrayListData(mItemsList);
	}
	
	/**
	 * Runs on the read thread after a parse found card data. Example: with the default maximum 30,
	 * 31 collected items post only ERROR_OUT_OF_MAXIMUM; 5 items post ERROR_OK and then the data,
	 * in that order on mHandler.
	 */
	private void doCheckAndReportData() {
		if (mItemsList.size() > 0) {
			if(mItemsList.size() > mCurrentMaximumLabel) {
				handleReportError(SETTLEMENTDESK_ERROR_STRING_OUTOFMAXIMUM);
			}else {
				handleReportError(SETTLEMENTDESK_ERROR_STRING_OK);
				ArrayList<SettlementDeskData> snapshot;
				// The snapshot is taken under the list lock so the message does not share
				// mItemsList with the read thread.
				synchronized (mItemsList) {
					snapshot = new ArrayList<SettlementDeskData>(mItemsList);
				}
				mHandler.sendMessage(mHandler.obtainMessage(SETTLEMENTDESK_HANDLE_REPORT_DATA, snapshot));
			}
		} else {
			Log.w(TAG, "doCheckAndReportData mItemsList no size: "+mItemsList.size());
		}
	}
	
	/**
	 * Runs on mHandler's thread only, so the report list is not touched by the read thread.
	 */
	private void copyItemsToReportList(ArrayList<SettlementDeskData> sourceList) {
		mItemsReportList.clear();
		mItemsReportList.addAll(sourceList);
	}
	
	private void handleReportError(String errorCode) {
		mHandler.sendMessage(mHandler.obtainMessage(SETTLEMENTDESK_HANDLE_REPORT_ERROR, errorCode));
	}
	
	/**
	 * Removing the pending message first means repeated calls yield one doTriggerRadio, 1000 ms
	 * after the last call.
	 */
	private void handleDelayTrigger() {
		if(mHandler != null) {
			mHandler.removeMessages(SETTLEMENTDESK_HANDLE_DELAY_DO_TRIGGER);
			mHandler.sendEmptyMessageDelayed(SETTLEMENTDESK_HANDLE_DELAY_DO_TRIGGER, SETTLEMENTDESK_HANDLE_DELAY_DO_TRIGGER_TIME);
		}
	}
	
	//Send Bytes Datas
	private boolean bytesSend(byte[] bytesSendData, int sleepMargin) {
		// Writes in 1024-byte chunks and sleeps until about 10 bits per byte have had time to
		// leave at mBaudrate, minus sleepMargin. Example at 115200: a 5-byte frame gives
		// 1000*10*5/115200 = 0 ms, so no sleep; for 2048 bytes the second chunk targets 177 ms
		// after start and sleeps only if under 77 ms have passed. Returns false on an IOException.
		boolean result = true;
		try {
			long startTimeSend = SystemClock.elapsedRealtime();
			// Send in chunks and wait roughly for the transmission time at the current baudrate
			for (int i = 0; i < bytesSendData.length / MAX_DATA_NUMBER ; i++) {
				mOutputStream.write(bytesSendData, i * MAX_DATA_NUMBER, MAX_DATA_NUMBER);
				long endTimeSend = SystemClock.elapsedRealtime();
				// The target is measured from the start of the whole send, so time already spent
				// writing counts against the sleep.
				long lTimeToSend = 1000 * 10 * (i + 1) * MAX_DATA_NUMBER / mBaudrate + startTimeSend;
				if(lTimeToSend > endTimeSend + sleepMargin) {
					SystemClock.sleep(lTimeToSend - endTimeSend - sleepMargin);
				}
			}
			// The remainder chunk covers lengths that are not a multiple of MAX_DATA_NUMBER, which
			// is every command frame here.
			if((bytesSendData.length % MAX_DATA_NUMBER) !=0) {
				mOutputStream.write(bytesSendData, bytesSendData.length - (bytesSendData.length % MAX_DATA_NUMBER), bytesSendData.length % MAX_DATA_NUMBER);
				long endTimeSend = SystemClock.elapsedRealtime();
				long lTimeToSend = 1000 * 10 * bytesSendData.length / mBaudrate + startTimeSend;
				if(lTimeToSend > endTimeSend + sleepMargin) {
					SystemClock.sleep(lTimeToSend - endTimeSend - sleepMargin);
				}
			}
		} catch (IOException e) {
			Log.e(TAG, " bytesSend  IOException");
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * Sets mCommandStatus to the command's status before returning the frame, so an answer
	 * arriving right after the write can reset it. Returns null for an unknown command type.
	 */
	private byte[] generateDataBytes(int commandType, int blockNum, long writeContent) {
		int i = 0;
		if(COMMAND_TYPE_OPEN_RADIO == commandType) {
			mCommandStatus = COMMAND_STATUS_OPEN_RADIO;
		    for (i = 0; i < mRequestDataCommon.length; i++) {
		    	mRequestDataCommon[i] = (byte) settlementdesk_open_radio_data[i];
			}
		    return mRequestDataCommon;
		}else if(COMMAND_TYPE_CLOSE_RADIO == commandType) {
			mCommandStatus = COMMAND_STATUS_CLOSE_RADIO;
		    for (i = 0; i < mRequestDataCommon.length; i++) {
		    	mRequestDataCommon[i] = (byte) settlementdesk_close_radio_data[i];
			}
		    return mRequestDataCommon;
		}else if(COMMAND_TYPE_READ_THREE_BLOCK == commandType) {
			mCommandStatus = COMMAND_STATUS_READ_THREE_BLOCK;
		    for (i = 0; i < mRequestDataReadBlock.length; i++) {
		    	if(DATA_INDEX_BLOCKNUM == i) {
		    		// Only the low 8 bits of blockNum are sent; callers have already limited it to
		    		// BLOCK_NUM_MIN..BLOCK_NUM_MAX.
		    		mRequestDataReadBlock[i] = (byte) (blockNum);
		    	}else {
		    		mRequestDataReadBlock[i] = (byte) settlementdesk_read_three_block_data[i];
		    	}
			}
		    return mRequestDataReadBlock;
		}else if(COMMAND_TYPE_WRITE_THREE_BLOCK == commandType) {
			mCommandStatus = COMMAND_STATUS_WRITE_THREE_BLOCK;
			long writeDataTemp;
		    for (i = 0; i < mRequestDataWriteBlock.length; i++) {
		    	// Each byte is first taken from the template and then overwritten at the block
		    	// number and content positions.
		    	mRequestDataWriteBlock[i] = (byte) settlementdesk_write_three_block_data[i];
		    	if(DATA_INDEX_BLOCKNUM == i) {
		    		mRequestDataWriteBlock[i] = (byte) (blockNum);
		    	}
		    	if((i >= DATA_INDEX_DATA_WRITE_START) && (i <= DATA_INDEX_DATA_WRITE_END)) {
		    		// writeContent is stored big-endian, one byte per position
		    		writeDataTemp = 0xFF;
		    		// Example: writeContent 0x0102030405060708 at i = 4 shifts the mask by 56 bits
		    		// and yields 0x01; at i = 11 the shift is 0 and yields 0x08.
		    		writeDataTemp = (writeDataTemp << ((DATA_INDEX_DATA_WRITE_END - i)*8));
		    		// The right shift is arithmetic, but the byte cast keeps only the low 8 bits,
		    		// so sign extension of the top byte does not matter.
		    		writeDataTemp = (writeDataTemp & writeContent) >> ((DATA_INDEX_DATA_WRITE_END - i)*8);
		    		mRequestDataWriteBlock[i] = (byte) (writeDataTemp);
			    	mDataIllegalShouldCheck[i - DATA_INDEX_DATA_WRITE_START] = mRequestDataWriteBlock[i];
		    	}
			}
            // CRC8 is computed over the 8 content bytes just copied into mDataIllegalShouldCheck
            // and placed at index 15.
            mRequestDataWriteBlock[DATA_INDEX_CRC8_WRITE] = Util.calcCrc8(mDataIllegalShouldCheck);
		    return mRequestDataWriteBlock;
		}else if(COMMAND_TYPE_READ_UID == commandType) {
			mCommandStatus = COMMAND_STATUS_READ_UID;
		    for (i = 0; i < mRequestDataCommon.length; i++) {
		    	mRequestDataCommon[i] = (byte) settlementdesk_read_uid_data[i];
			}
		    return mRequestDataCommon;
		}else if(COMMAND_TYPE_READ_ONE_BLOCK == commandType) {
			mCommandStatus = COMMAND_STATUS_READ_ONE_BLOCK;
		    for (i = 0; i < mRequestDataReadBlock.length; i++) {
		    	if(DATA_INDEX_BLOCKNUM == i) {
		    		mRequestDataReadBlock[i] = (byte) (blockNum);
		    	}else {
		    		mRequestDataReadBlock[i] = (byte) settlementdesk_read_one_block_data[i];
		    	}
			}
		    return mRequestDataReadBlock;
		}else {
			Log.w(TAG, "generateDataBytes unknown command type: "+commandType);
		    return null;
		}
	}
	
	/**
	 * Synchronized so only one command is in flight and its status is not overwritten by another
	 * caller. A failed write is only logged; the status wait still decides the result.
	 */
	private synchronized boolean sendCommand(byte[] bytesSendData) {
		if (!bytesSend(bytesSendData, COMMAND_SEND_TIMEOUT)) {
			Log.d(TAG, "sendCommand bytesSend FAIL.");
		}
		// Wait until the read thread sees the answer and sets the status back to idle
		long startTime = SystemClock.elapsedRealtime();
		do {
			SystemClock.sleep(COMMAND_WAITING_SLEEP_MS);
		} while((COMMAND_STATUS_IDLE != mCommandStatus)
				&& (SystemClock.elapsedRealtime() - startTime < COMMAND_WAITING_TIMEOUT_MS));
		// On timeout the status is reset to idle so a late answer or the next command starts from
		// a known state.
		if (COMMAND_STATUS_IDLE != mCommandStatus) {
			mCommandStatus = COMMAND_STATUS_IDLE;
			Log.w(TAG, "send command Fail.");
			return false;
		} else {
			return true;
		}
	}
	
    /**
     * Gathers bytes that arrive close together into one batch and hands each batch to
     * dealWithData; it ends when running turns false, on interrupt, when the port is released, or
     * on an exception.
     */
    private class ReadThread extends Thread {
        /**
         * Written by stopCurrentThread from another thread and read in the loops here.
         */
        private boolean running = true;
        private int READTHREAD_SLEEP_UNIT = 10;
        private int READTHREAD_SLEEP_INTERVAL_VALUE = 100;
        private int READTHREAD_SLEEP_BASE_WAIT = 100;
        private int READTHREAD_SLEEP_CONTINOUS_WAIT_UNIT = 30;
        private int READTHREAD_SLEEP_CONTINOUS_WAIT = 100;
        /**
         * buffer grows in UNIT_BUFFER_SIZE steps to hold a whole batch; bufferAppend stays at 4096
         * bytes and receives one read at a time.
         */
        byte[] buffer = new byte[UNIT_BUFFER_SIZE];
		byte[] bufferAppend = new byte[UNIT_BUFFER_SIZE];
		/**
		 * Tracks the current size of buffer; it only ever grows, across batches too.
		 */
		int currentBufferLength = UNIT_BUFFER_SIZE;
		int size = 0;
		int sizeAppend = 0;
		int calculateSize = 0;
		
        private void clearBufferContent() {
        	int i = 0;
			for (i = 0; i < buffer.length; i++) {
				buffer[i] = 0;
			}
        }
        
        private void clearBufferAppendContent() {
        	int i = 0;
			for (i = 0; i < bufferAppend.length; i++) {
				bufferAppend[i] = 0;
			}
        }
        
        /**
         * Zeroes both buffers at the start of each batch, over their full current length.
         */
        private void clearContents() {
        	clearBufferContent();
        	clearBufferAppendContent();
        }

        @Override
        public void run() {
            // Thread.run does nothing when the thread was created without a Runnable, so this call
            // has no effect here.
            super.run();
            if (!running) {
                return;
            }
            try {
                while (!isInterrupted() && running) {
                	size = 0;
                	sizeAppend = 0;
                	calculateSize = 0;
                	clearContents();
                	// Checking the port on every pass makes releaseSerialPort end the thread.
                	if (mInputStream == null || mSerialPort == null) {
                	    Log.w(TAG, "Finish ReadThread by mInputStream or mSerialPort is null.");
                		return;
                	}
                	if(mInputStream.available() > 0) {
                		// Waits 100 ms before the first read so more of the frame has arrived.
                		doSleepCount(READTHREAD_SLEEP_BASE_WAIT);
                		size = mInputStream.read(buffer);
                		long lTimeLast = SystemClock.elapsedRealtime();
                		//here check the new data and catch it
                		while(true) {
                			// Polls every 30 ms for more bytes that belong to the same batch.
                			doSleepCount(READTHREAD_SLEEP_CONTINOUS_WAIT_UNIT);
                			if (!running) {
                				return;
                			}
                        	if (mInputStream == null || mSerialPort == null) {
                        	    Log.w(TAG, "Finish ReadThread by mInputStream or mSerialPort is null in append data.");
                        		return;
                        	}
                			if(mInputStream.available() > 0) {
                				// Reads at most 4096 bytes into bufferAppend per poll; a read of 0
                				// or -1 adds nothing but still refreshes lTimeLast.
                				sizeAppend = mInputStream.read(bufferAppend);
                				if(sizeAppend > 0) {
                    				calculateSize = size + sizeAppend;
									// Example: size 4000 and sizeAppend 500 give 4500 > 4096, so
									// buffer is enlarged to 8192 and the old 4000 bytes are copied
									// back before appending.
									if(calculateSize > currentBufferLength ) {
										byte[] TempBuffer = new byte[size];
										//Copy old data
										int i = 0;
										for (i = 0; i < size; i++) {
											TempBuffer[i] = buffer[i];
										}
										//Allocate buffer
	                					buffer = null;
	                					// Grows in whole units until the total fits, so one large
	                					// read can add several units at once.
	                					do {
											currentBufferLength = currentBufferLength + UNIT_BUFFER_SIZE;
										} while (currentBufferLength < calculateSize);
	                					buffer = new byte[currentBufferLength];
										//Copy old datas back
										for (i = 0; i < size; i++) {
											buffer[i] = TempBuffer[i];
										}
									}
									int i = 0;
									for (i = 0; i < sizeAppend; i++) {
										buffer[size + i] = bufferAppend[i];
									}
									size = size + sizeAppend;
                				}
                				// Any read resets the quiet timer, so a steady stream of bytes
                				// keeps the batch open.
                				lTimeLast = SystemClock.elapsedRealtime();
                			}else {
								// No new data for a while: handle what was collected
								if(SystemClock.elapsedRealtime() - lTimeLast >= READTHREAD_SLEEP_CONTINOUS_WAIT) {
                					// A batch is parsed only after 100 ms without new data;
                					// dealWithData keeps incomplete frames for the next batch.
                					if(size > 0) {
                						if(dealWithData(buffer, size)) {
                							doCheckAndReportData();
                						}
                					}
                					break;
                				}
                			}
                		}
                		// Pauses 100 ms between batches; same pause when nothing is available.
                		doSleepCount(READTHREAD_SLEEP_INTERVAL_VALUE);
                	}else {
                		doSleepCount(READTHREAD_SLEEP_INTERVAL_VALUE);
                	}
                }

            } catch (IOException e) {
            	// An exception ends the thread while running stays true, so stopCurrentThread
            	// still treats it as running and cleans up.
            	Log.e(TAG, "ReadThread IOException e: ", e);
            } catch (Exception e) {
            	Log.e(TAG, "ReadThread Exception e: ", e);
            }
        }

        public boolean isRunning() {
            return running;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }
        
        /**
         * Sleeps in 10 ms steps and returns early once running is false. sleepCount must be at
         * least READTHREAD_SLEEP_UNIT: below that interval starts at 0, the pre-decrement skips 0,
         * and only running turning false ends the loop. Example: 100 gives ten 10 ms sleeps, 30
         * gives three.
         */
        public void doSleepCount(int sleepCount) {
			int interval = sleepCount/READTHREAD_SLEEP_UNIT;
			while (true) {
				SystemClock.sleep(READTHREAD_SLEEP_UNIT);
				//Wait Condition
				if(--interval == 0 || !running) {
					break;
				}
			}
        }
    }
	
	/**
	 * Parses the answer frames received from the device.
	 * @param data
	 * @param dataLength
	 * @return true if a frame carrying card data was found
	 */
	private boolean dealWithData(byte[] data, int dataLength) {
		// Appends the new bytes to mCurrentDataBuffer, scans the whole kept buffer for complete
		// frames, handles each, and keeps the unconsumed tail for the next call.
		boolean haveData= false;
		if(dataLength <= 0) {
			Log.w(TAG, "dealWithData no data get, dataLength <= 0 .");
			return haveData;
		}

		// Repairs a negative length to 0 so the append index stays inside the buffer.
		if(mCurrentDataLength < 0) {
			Log.w(TAG, "dealWithData --- mCurrentDataLength < 0, it should be >= 0. mCurrentDataLength: "+mCurrentDataLength);
			mCurrentDataLength = 0;
		}
		// Incoming data that does not fit is split and fed through recursive calls, each parsing
		// and shrinking the kept bytes before the next piece.
		if(dataLength > mCurrentDataBuffer.length - mCurrentDataLength) {
			// Feed the data in pieces that fit into the remaining buffer space
			boolean chunkHaveData = false;
			int offset = 0;
			while(offset < dataLength) {
				// Example: 8000 bytes kept and 500 incoming gives a first piece of 192, which
				// fills the 8192-byte buffer before it is parsed.
				int chunk = Math.min(dataLength - offset, mCurrentDataBuffer.length - mCurrentDataLength);
				// If parsing freed no space, the kept bytes are discarded and the same offset is
				// retried with an empty buffer.
				if(chunk <= 0) {
					Log.w(TAG, "dealWithData buffer full, drop the kept data. mCurrentDataLength: "+mCurrentDataLength);
					mCurrentDataLength = 0;
					continue;
				}
				byte[] part = new byte[chunk];
				System.arraycopy(data, offset, part, 0, chunk);
				// Any piece that yielded card data makes the whole call report it.
				if(dealWithData(part, chunk)) {
					chunkHaveData = true;
				}
				offset = offset + chunk;
			}
			return chunkHaveData;
		}
		int i = 0;
		for(i = 0; i < dataLength; i++) {
			mCurrentDataBuffer[mCurrentDataLength + i] = data[i];
		}
		
		// Short data is kept, not dropped: the early return below leaves the new length in place
		// for the next call.
		mCurrentDataLength = mCurrentDataLength + dataLength;
		// Parse the accumulated buffer, including bytes kept from earlier reads
		data = mCurrentDataBuffer;
		
		// Fewer bytes than the smallest frame cannot hold a frame, so parsing waits for more.
		if(mCurrentDataLength < DATA_LENGTH_MIN) {
			Log.w(TAG, "dealWithData current data length is to small, ignore the data.");
			return haveData;
		}
		
		// Counts bytes still unconsumed; each skipped byte subtracts 1 and each handled frame
		// subtracts its length.
		int mCurrentDataLengthTemp = mCurrentDataLength;
		int j = 0;
		// Only starts with at least DATA_LENGTH_MIN bytes left are tried; the last up to 4 bytes
		// stay in the buffer as a possible frame start.
		for(i = 0; i < (mCurrentDataLength - DATA_LENGTH_MIN + 1); i++) {
			if(DATA_VALUE_SLB == (data[DATA_INDEX_SLB + i] & 0xff)) {
				// LEN is the whole frame length including start and end bytes.
				int checkDataLength = (data[DATA_INDEX_LENGTH + i] & 0xff);
				int frameStart = i;
				// A start byte with LEN below 5 cannot begin a frame, so only that byte is
				// skipped.
				if(checkDataLength < DATA_LENGTH_MIN) {
					Log.w(TAG, "dealWithData check frame length value Fail, ignore this data. Get length value: "+checkDataLength);
					if(mCurrentDataLengthTemp > 0) {
						mCurrentDataLengthTemp = mCurrentDataLengthTemp - 1;
					}
					continue;
				}
				// The frame is not complete yet; breaking keeps everything from i onward, since
				// the count at this point equals mCurrentDataLength minus i.
				if((i + checkDataLength) > mCurrentDataLength) {
					Log.w(TAG, "dealWithData check current data length is to small, ignore the data and break.");
					break;
				}
				// The end byte must sit at i + LEN - 1; otherwise only the start byte is consumed
				// and the scan moves on by one.
				if(DATA_VALUE_ELB == (data[i + checkDataLength - 1] & 0xff)) {
					// Radio answers are handled as 5-byte acknowledgements without checking LEN
					// beyond the checks above.
					if(DATA_VALUE_CMD_OPEN_RADIO == (data[i + DATA_INDEX_CMD] & 0xff)) {
						for(j = 0; j < DATA_LENGTH_ANSWER_COMMON; j++) {
							mAnswerDataCommon[j] = data[i + j] ;
						}
						// Leaves i on the frame's last byte so the loop increment lands just past
						// the frame; frameStart lets the count below drop the whole frame.
						i = i + j - 1;
						doWithOpenRadio(mAnswerDataCommon);
					}else if(DATA_VALUE_CMD_CLOSE_RADIO == (data[i + DATA_INDEX_CMD] & 0xff)) {
						for(j = 0; j < DATA_LENGTH_ANSWER_COMMON; j++) {
							mAnswerDataCommon[j] = data[i + j] ;
						}
						i = i + j - 1;
						doWithCloseRadio(mAnswerDataCommon);
					}else if(DATA_VALUE_CMD_READ_THREE_BLOCK == (data[i + DATA_INDEX_CMD] & 0xff)) {
						// The same command has two answers: LEN 5 acknowledges and ends the
						// command wait, a longer LEN carries card data.
						if(DATA_LENGTH_ANSWER_COMMON == (data[i + DATA_INDEX_LENGTH] & 0xff)) {
							for(j = 0; j < DATA_LENGTH_ANSWER_COMMON; j++) {
								mAnswerDataCommon[j] = data[i + j] ;
							}
							i = i + j - 1;
							doWithReadThreeBlock(mAnswerDataCommon);
						}else if(DATA_LENGTH_ANSWER_READ_THREE_BLK == (data[i + DATA_INDEX_LENGTH] & 0xff)) {
							for (j = 0; j < DATA_LENGTH_ANSWER_READ_THREE_BLK; j++) {
								mAnswerDataReadThreeBlock[j] = data[i + j];
							}
							i = i + j - 1;
							// Data frames set haveData, which makes the read thread run
							// doCheckAndReportData.
							haveData = true;
							doWithReadThreeBlockData(mAnswerDataReadThreeBlock);
						}else {
							Log.w(TAG, "dealWithData read three block unknown length, ignore the data. length value: "+Util.filterHexByteToString(data[DATA_INDEX_LENGTH + i]));
						}
					}else if(DATA_VALUE_CMD_WRITE_THREE_BLOCK == (data[i + DATA_INDEX_CMD] & 0xff)) {
						if(DATA_LENGTH_ANSWER_COMMON == (data[i + DATA_INDEX_LENGTH] & 0xff)) {
							for(j = 0; j < DATA_LENGTH_ANSWER_COMMON; j++) {
								mAnswerDataCommon[j] = data[i + j] ;
							}
							i = i + j - 1;
							doWithWriteThreeBlock(mAnswerDataCommon);
						}else if(DATA_LENGTH_ANSWER_WRITE_THREE_BLK == (data[i + DATA_INDEX_LENGTH] & 0xff)) {
							for (j = 0; j < DATA_LENGTH_ANSWER_WRITE_THREE_BLK; j++) {
								mAnswerDataWriteThreeBlock[j] = data[i + j];
							}
							i = i + j - 1;
							haveData = true;
							doWithWriteThreeBlockData(mAnswerDataWriteThreeBlock);
						}else {
							Log.w(TAG, "dealWithData write three block unknown length, ignore the data. length value: "+Util.filterHexByteToString(data[DATA_INDEX_LENGTH + i]));
						}
					}else if(DATA_VALUE_CMD_READ_UID == (data[i + DATA_INDEX_CMD] & 0xff)) {
						if(DATA_LENGTH_ANSWER_COMMON == (data[i + DATA_INDEX_LENGTH] & 0xff)) {
							for(j = 0; j < DATA_LENGTH_ANSWER_COMMON; j++) {
								mAnswerDataCommon[j] = data[i + j] ;
							}
							i = i + j - 1;
							doWithReadUID(mAnswerDataCommon);
						}else if(DATA_LENGTH_ANSWER_READ_UID == (data[i + DATA_INDEX_LENGTH] & 0xff)) {
							for (j = 0; j < DATA_LENGTH_ANSWER_READ_UID; j++) {
								mAnswerDataReadUID[j] = data[i + j];
							}
							i = i + j - 1;
							haveData = true;
							doWithReadUIDData(mAnswerDataReadUID);
						}else {
							Log.w(TAG, "dealWithData read UID unknown length, ignore the data. length value: "+Util.filterHexByteToString(data[DATA_INDEX_LENGTH + i]));
						}
					}else if(DATA_VALUE_CMD_READ_ONE_BLOCK == (data[i + DATA_INDEX_CMD] & 0xff)) {
						if(DATA_LENGTH_ANSWER_COMMON == (data[i + DATA_INDEX_LENGTH] & 0xff)) {
							for(j = 0; j < DATA_LENGTH_ANSWER_COMMON; j++) {
								mAnswerDataCommon[j] = data[i + j] ;
							}
							i = i + j - 1;
							doWithReadOneBlock(mAnswerDataCommon);
						}else if(DATA_LENGTH_ANSWER_READ_ONE_BLK == (data[i + DATA_INDEX_LENGTH] & 0xff)) {
							for (j = 0; j < DATA_LENGTH_ANSWER_READ_ONE_BLK; j++) {
								mAnswerDataReadOneBlock[j] = data[i + j];
							}
							i = i + j - 1;
							haveData = true;
							doWithReadOneBlockData(mAnswerDataReadOneBlock);
						}else {
							Log.w(TAG, "dealWithData read one block unknown length, ignore the data. length value: "+Util.filterHexByteToString(data[DATA_INDEX_LENGTH + i]));
						}
					}else {
						// An unknown command byte is logged and, as in the cases below, only its
						// start byte counts as consumed.
						Log.w(TAG, "dealWithData cmd unknown: "+(data[DATA_INDEX_CMD + i] & 0xff));
					}
				}else {
					Log.w(TAG, "dealWithData check ELB data value Fail, ignore the data. Get ELB value: "+Util.filterHexByteToString(data[i + checkDataLength - 1]));
				}
				// Example: 8 kept bytes holding a 5-byte open radio answer and 3 bytes of the next
				// frame: the frame moves i from 0 to 4, the count drops from 8 to 3, the loop
				// ends, and the 3 bytes are kept.
				mCurrentDataLengthTemp = mCurrentDataLengthTemp - (i - frameStart + 1);
			}else {
				Log.w(TAG, "dealWithData check SLB data value Fail, ignore this data. Get SLB value: "+Util.filterHexByteToString(data[DATA_INDEX_SLB + i]));
				// A byte that is not a start byte is dropped, one at a time.
				if(mCurrentDataLengthTemp > 0) {
					mCurrentDataLengthTemp = mCurrentDataLengthTemp - 1;
				}
			}
		}
		// Clamping keeps the tail copy below from running with a negative count.
		if(mCurrentDataLengthTemp < 0) {
			Log.w(TAG, "dealWithData --- mCurrentDataLengthTemp < 0. Set it as 0. mCurrentDataLength : "+mCurrentDataLength + " mCurrentDataLengthTemp: "+mCurrentDataLengthTemp);
			mCurrentDataLengthTemp = 0;
		}
		// Keep the unparsed tail at the start of the buffer for the next call
		int k = 0;
		// Moves the last mCurrentDataLengthTemp bytes to the front of the buffer; the ranges may
		// overlap, and copying upward from index 0 handles that.
		for(k = 0; k < mCurrentDataLengthTemp; k++) {
			mCurrentDataBuffer[k] = mCurrentDataBuffer[mCurrentDataLength + k - mCurrentDataLengthTemp];
		}
		// The next call appends after the kept tail.
		mCurrentDataLength = mCurrentDataLengthTemp;
		
		// False unless at least one complete data-carrying frame was found in this call.
		return haveData;
	}
	
	/**
	 * Ends the wait in sendCommand; only the 5-byte acknowledgements below call it.
	 */
	private void configCommandStatusIdle() {
		mCommandStatus = COMMAND_STATUS_IDLE;
	}
	
	/**
	 * The answer contents are not inspected; receiving a 5-byte answer for the command is what
	 * counts.
	 */
	private void doWithOpenRadio(byte[] data) {
		configCommandStatusIdle();
	}
	private void doWithCloseRadio(byte[] data) {
		configCommandStatusIdle();
	}
	private void doWithReadThreeBlock(byte[] data) {
		configCommandStatusIdle();
	}
	private void doWithWriteThreeBlock(byte[] data) {
		configCommandStatusIdle();
	}
	private void doWithReadUID(byte[] data) {
		configCommandStatusIdle();
	}
	private void doWithReadOneBlock(byte[] data) {
		configCommandStatusIdle();
	}
	
	/**
	 * Reads the 8 data bytes at 12..19 of a read-three answer and compares their CRC8 with byte
	 * 23; returns 0 on match, 1 on mismatch.
	 */
	public int generateIllegalValueFromBytes(byte[] data) {
		int i = 0;
		for(i=0; i < DATA_LENGTH_READ_THREE; i++) {
			mDataIllegalShouldCheck[i] = data[DATA_INDEX_DATA + i]; 
		}
		byte calcCrc8 = Util.calcCrc8(mDataIllegalShouldCheck);
		if(calcCrc8 != data[DATA_INDEX_CRC8_READ]) {
			return SETTLEMENTDESK_DATA_ILLEGAL;
		}else {
			return SETTLEMENTDESK_DATA_LEGAL;
		}
	}
	
	/**
	 * Concatenates Util.filterHexByteToString for the 8 UID bytes at indices 4..11, in frame
	 * order.
	 */
	public String generateUIDFromBytes(byte[] data) {
		int i = 0;
		String uid = "";
		for(i=DATA_INDEX_UID; i < DATA_INDEX_UID + DATA_LENGTH_UID; i++) {
			uid = uid + Util.filterHexByteToString(data[i]);
		}
		return uid;
	}
	
	/**
	 * Builds a big-endian long from bytes 12..19. Example: data bytes 00 00 00 00 00 00 01 2C give
	 * 0x100 + 0x2C = 300.
	 */
	public long generateReadThreeDataFromBytes(byte[] data) {
		int i = 0;
		long dataLong = 0x00L;
		for(i=DATA_INDEX_DATA; i < DATA_INDEX_DATA + DATA_LENGTH_READ_THREE; i++) {
			// Masking with 0xffL stops a negative byte from sign-extending into the higher bytes.
			dataLong = dataLong + ((0xffL & data[i]) << (DATA_INDEX_DATA_READ_THREE_END - i)*8);
		}
		return dataLong;
	}
	
	/**
	 * Same as the read-three version over the 4 bytes 12..15, so the result is at most 0xFFFFFFFF.
	 */
	public long generateReadOneDataFromBytes(byte[] data) {
		int i = 0;
		long dataLong = 0x00L;
		for(i=DATA_INDEX_DATA; i < DATA_INDEX_DATA + DATA_LENGTH_READ_ONE; i++) {
			dataLong = dataLong + ((0xffL & data[i]) << (DATA_INDEX_DATA_READ_ONE_END - i)*8);
		}
		return dataLong;
	}
	
	
	/**
	 * Data answers only add items; they do not change mCommandStatus, so they never end a command
	 * wait.
	 */
	private void doWithReadThreeBlockData(byte[] data) {
		doShowBytesLog(data, DATA_LENGTH_ANSWER_READ_THREE_BLK);
		addDataToArrayList(SETTLEMENTDESK_MODE_TYPE_READ, generateUIDFromBytes(data), generateReadThreeDataFromBytes(data), generateIllegalValueFromBytes(data));
	}
	
	/**
	 * The write answer carries a UID but no block data, so data and CRC result are stored as 0.
	 */
	private void doWithWriteThreeBlockData(byte[] data) {
		doShowBytesLog(data, DATA_LENGTH_ANSWER_WRITE_THREE_BLK);
		addDataToArrayList(SETTLEMENTDESK_MODE_TYPE_WRITE, generateUIDFromBytes(data), 0L, 0);
	}
	
	private void doWithReadUIDData(byte[] data) {
		doShowBytesLog(data, DATA_LENGTH_ANSWER_READ_UID);
		addDataToArrayList(SETTLEMENTDESK_MODE_TYPE_UID, generateUIDFromBytes(data), 0L, 0);
	}
	
	/**
	 * Read-one answers are not CRC-checked; illegal is always 0.
	 */
	private void doWithReadOneBlockData(byte[] data) {
		doShowBytesLog(data, DATA_LENGTH_ANSWER_READ_ONE_BLK);
		addDataToArrayList(SETTLEMENTDESK_MODE_TYPE_READONE, generateUIDFromBytes(data), generateReadOneDataFromBytes(data), 0);
	}
	
	/**
	 * Items whose type differs from the current mode are dropped, e.g. a UID answer arriving in
	 * read mode.
	 */
	private void addDataToArrayList(int dataType, String UID, long dataBlock, int illegal) {
		if(checkModeType(dataType)) {
			SettlementDeskData mPrinterData = new SettlementDeskData();
			mPrinterData.setDataType(dataType);
			mPrinterData.setDataUID(UID);
			mPrinterData.setDataBlock(dataBlock);
			mPrinterData.setIllegal(illegal);
			addItemData(mItemsList, mPrinterData);
		}
	}
	
	/**
	 * Accepts BLOCK_NUM_MIN through BLOCK_NUM_MAX inclusive; all block commands check it before
	 * building a frame.
	 */
	public boolean isBlockNumLegal(int blockNum) {
		if ((blockNum < BLOCK_NUM_MIN) || (blockNum > BLOCK_NUM_MAX)) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * All three must be set before any command is sent; releaseSerialPort clears them.
	 */
	public boolean checkSerialPortExist() {
		if((mSerialPort == null) || (mInputStream == null) || (mOutputStream == null)) {
			return false;
		}
		return true;
	}
	
	public boolean sendOpenRadioCommand() {
		if(!checkSerialPortExist()) {
			Log.w(TAG, "sendOpenRadioCommand serial port not exist, send Fail.");
			return false;
		}
		// COMMAND_STATUS_OPEN_RADIO has the same value as COMMAND_TYPE_OPEN_RADIO, so
		// generateDataBytes selects the open radio frame.
		byte[] bytesSendData = generateDataBytes(COMMAND_STATUS_OPEN_RADIO, 0, 0L);
		if(bytesSendData == null) {
			Log.w(TAG, "sendOpenRadioCommand bytesSendData is null, send Fail.");
			return false;
		}
		return sendCommand(bytesSendData);
	}
	
	/**
	 * Same flow as open radio; the mode and item list are left unchanged.
	 */
	public boolean sendCloseRadioCommand() {
		if(!checkSerialPortExist()) {
			Log.w(TAG, "sendCloseRadioCommand serial port not exist, send Fail.");
			return false;
		}
		byte[] bytesSendData = generateDataBytes(COMMAND_STATUS_CLOSE_RADIO, 0, 0L);
		if(bytesSendData == null) {
			Log.w(TAG, "sendCloseRadioCommand bytesSendData is null, send Fail.");
			return false;
		}
		return sendCommand(bytesSendData);
	}
	
	/**
	 * Blocks the caller for up to about 3 s while sendCommand waits for the acknowledgement.
	 */
	public boolean sendReadThreeBlockCommand(int blockNum) {
		if(!checkSerialPortExist()) {
			Log.w(TAG, "sendReadThreeBlockCommand serial port not exist, send Fail.");
			return false;
		}
		if(!isBlockNumLegal(blockNum)) {
			Log.w(TAG, "sendReadThreeBlockCommand illegal blockNum: "+blockNum);
			return false;
		}
		byte[] bytesSendData = generateDataBytes(COMMAND_STATUS_READ_THREE_BLOCK, blockNum, 0L);
		if(bytesSendData == null) {
			Log.w(TAG, "sendReadThreeBlockCommand bytesSendData is null, send Fail.");
			return false;
		}
		// The mode changes only after the device acknowledges; a timeout leaves the previous mode
		// and items in place.
		if(sendCommand(bytesSendData)) {
			configModeType(SETTLEMENTDESK_MODE_TYPE_READ);
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Uses DEFAULT_BLOCK_START_NUM, 3 unless changed.
	 */
	public boolean sendReadThreeBlockCommand() {
		return sendReadThreeBlockCommand(DEFAULT_BLOCK_START_NUM);
	}
	
	/**
	 * Does not check writeContent; setWriteMode does that with isWriteContentLegal before calling.
	 */
	public boolean sendWriteThreeBlockCommand(int blockNum, long writeContent) {
		if(!checkSerialPortExist()) {
			Log.w(TAG, "sendWriteThreeBlockCommand serial port not exist, send Fail.");
			return false;
		}
		if(!isBlockNumLegal(blockNum)) {
			Log.w(TAG, "sendWriteThreeBlockCommand illegal blockNum: "+blockNum);
			return false;
		}
		// The frame carries the 8 content bytes and their CRC8, built in generateDataBytes.
		byte[] bytesSendData = generateDataBytes(COMMAND_STATUS_WRITE_THREE_BLOCK, blockNum, writeContent);
		if(bytesSendData == null) {
			Log.w(TAG, "sendWriteThreeBlockCommand bytesSendData is null, send Fail.");
			return false;
		}
		if(sendCommand(bytesSendData)) {
			configModeType(SETTLEMENTDESK_MODE_TYPE_WRITE);
			return true;
		}else {
			return false;
		}
	}
	
	//Start block Number: 3
    public boolean sendWriteThreeBlockCommand(long writeContent) {
		// Skips isWriteContentLegal, so negative values reach the frame unless the caller checks.
		return sendWriteThreeBlockCommand(DEFAULT_BLOCK_START_NUM, writeContent);
	}
	
	/**
	 * On acknowledgement switches to UID mode, so only UID answers are collected afterwards.
	 */
	public boolean sendReadUIDCommand() {
		if(!checkSerialPortExist()) {
			Log.w(TAG, "sendReadUIDCommand serial port not exist, send Fail.");
			return false;
		}
		byte[] bytesSendData = generateDataBytes(COMMAND_STATUS_READ_UID, 0, 0L);
		if(bytesSendData == null) {
			Log.w(TAG, "sendReadUIDCommand bytesSendData is null, send Fail.");
			return false;
		}
		if(sendCommand(bytesSendData)) {
			configModeType(SETTLEMENTDESK_MODE_TYPE_UID);
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * On acknowledgement switches to read-one mode; answers then carry 4 data bytes.
	 */
	public boolean sendReadOneBlockCommand(int blockNum) {
		if(!checkSerialPortExist()) {
			Log.w(TAG, "sendReadOneBlockCommand serial port not exist, send Fail.");
			return false;
		}
		if(!isBlockNumLegal(blockNum)) {
			Log.w(TAG, "sendReadOneBlockCommand illegal blockNum: "+blockNum);
			return false;
		}
		byte[] bytesSendData = generateDataBytes(COMMAND_STATUS_READ_ONE_BLOCK, blockNum, 0L);
		if(bytesSendData == null) {
			Log.w(TAG, "sendReadOneBlockCommand bytesSendData is null, send Fail.");
			return false;
		}
		if(sendCommand(bytesSendData)) {
			configModeType(SETTLEMENTDESK_MODE_TYPE_READONE);
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Sets read mode at the default block, then restarts the radio; each step can block for about
	 * 3 s and a failure stops the sequence.
	 */
	public boolean setReadMode() {
		Log.d(TAG, "do setReadMode --->");
		if(sendReadThreeBlockCommand()) {
			if(doTriggerRadio()) {
				return true;
			}else {
				return false;
			}
		}else {
			return false;
		}
	}
	
	/**
	 * Inclusive range check against the two public bounds, which are instance fields and can be
	 * changed.
	 */
	public boolean isWriteContentLegal(long writeContent) {
		if ((writeContent < SETTLEMENTDESK_WRITE_CONTENT_MIN)
				|| (writeContent > SETTLEMENTDESK_WRITE_CONTENT_MAX)) {
			return false;
		} else {
			return true;
		}
	}
	
    /**
     * Validates the value, sends the write command, then restarts the radio; the content check
     * happens before any frame is sent.
     */
    public boolean setWriteMode(long writeContent) {
		Log.d(TAG, "do setWriteMode --->");
		if(isWriteContentLegal(writeContent)) {
			if(sendWriteThreeBlockCommand(writeContent)) {
				if(doTriggerRadio()) {
					return true;
				}else {
					return false;
				}
			}else {
				return false;
			}
		}else {
			Log.w(TAG, "setWriteMode illegal writeContent: "+writeContent);
			return false;
		}
	}
    
	/**
	 * Same sequence as setReadMode with the UID command.
	 */
	public boolean setReadUIDMode() {
		if(sendReadUIDCommand()) {
			if(doTriggerRadio()) {
				return true;
			}else {
				return false;
			}
		}else {
			return false;
		}
	}
	
	/**
	 * blockNum is checked by sendReadOneBlockCommand; an illegal value returns false without
	 * sending anything.
	 */
	public boolean setReadOneMode(int blockNum) {
		if(sendReadOneBlockCommand(blockNum)) {
			if(doTriggerRadio()) {
				return true;
			}else {
				return false;
			}
		}else {
			return false;
		}
	}
	
	/**
	 * Sends the open radio frame and waits for its acknowledgement.
	 */
	public boolean enableRadio() {
		return sendOpenRadioCommand();
	}
	
	/**
	 * Sends the close radio frame and waits for its acknowledgement.
	 */
	public boolean closeRadio() {
		return sendCloseRadioCommand();
	}
	
	/**
	 * Clears the collected items and restarts the radio.
	 */
	public boolean doTriggerRadio() {
		Log.d(TAG, "do doTriggerRadio --->");
		// Clears collected items so the next report only holds cards seen after the restart.
		clearArrayListData(mItemsList);
		// Close runs first; if it fails, the open command is not sent and the result is false.
		if(closeRadio() && enableRadio()) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Current limit used by doCheckAndReportData; defaults to MAXIMUM_LABEL_NUMBER_DEFAULT.
	 */
	public int getMaximumLabelNumber() {
		return mCurrentMaximumLabel;
	}
	
	/**
	 * No range check: a limit of 0 or less makes every non-empty list report ERROR_OUT_OF_MAXIMUM.
	 */
	public void setMaximumLabelNumber(int number) {
		mCurrentMaximumLabel = number;
	}
	
	private void doShowBytesLog(byte[] bytes, int maximumBytes) {
	}
}
