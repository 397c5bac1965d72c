/*
 * Drives a membership-card reader through native calls in the membershipcard library, with
 * separate read and write sessions. Each start call passes device node names from Nodes to the
 * native side, then starts a polling thread. That thread asks for a status code every 120 or 500
 * ms and posts each outcome to a Handler. The Handler runs listener callbacks on the thread that
 * built the manager and, on success, flags a buzzer thread to beep. Static flags shared with the
 * threads let release pause polling, trigger restart the native session, and stop end the threads;
 * a start call must come first.
 */
package com.jalsatra.onpos.m1cardmanager;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.jalsatra.onpos.utils.Nodes;
import com.jalsatra.onpos.utils.Util;
import com.jalsatra.onpos.utils.Values;

/**
 * M1会员卡驱动
 */
public class M1CardManager {
    private static final String TAG = "M1CardManager";
    private static final boolean DEBUG = false;
    
    // member for M1 card read
    private static boolean mBuzzedEnable = true;
    /**
     * Set by startReadM1CardValue and cleared by stopReadM1CardValue; the read thread returns at
     * once if this is false when run begins, and doReadM1CardValueTrigger does nothing while it is
     * false.
     */
    private static boolean m1CardReadWorking;
    /**
     * Static, so one read thread and one read listener are shared by every instance of the
     * manager.
     */
    private static ReadThread mReadThread;
    private static M1CardReadListener mM1CardReadListener;
    /**
     * Set by the Handler after a successful read or write and cleared by the buzzer thread after
     * it beeps, so several successes within one beep produce a single beep.
     */
    private static boolean buzzerThreadRing;
    private static final int BUZZER_THREAD_INTERVAL = 60;
    /**
     * Unlike the read and write threads this is per instance, and the read and write sessions of
     * one instance share it, so stopping either side ends it for both.
     */
    private M1CardBuzzerThread mM1CardBuzzerThread;
    
    // member for M1 card write
    private static boolean m1CardWriteWorking;
    private static WriteThread mWriteThread;
    private static M1CardWriteListener mM1CardWriteListener;
    /**
     * When false, the write thread stays alive but skips status polls, sleeping 500 ms per loop;
     * release sets it false, while restart and startWriteThread set it true.
     */
    private static boolean writeThreadRunning;
    
    /**
     * Read-side counterpart of writeThreadRunning, set and cleared by the matching read methods.
     */
    private static boolean readThreadRunning;
    
    private static final String STRING_SUCCCESS = "ERROR_NFC_SEEK_CARD_TIMEOUT";
    private static final String STRING_STATUS_IDLE = "ERROR_STATUS_IDLE";
    private static final String STRING_STATUS_DOING = "STRING_STATUS_DOING";
    private static final String STRING_STATUS_FAIL = "ERROR_STATUS_FAIL";
    
    private static final String STRING_STATUS_DEAL_TRIGGEROFF = "ERROR_DEAL_TRIGGEROFF";
    private static final String STRING_STATUS_SUCCESS = "STATUS_SUCCESS";
    
    private static final String STRING_ERROR_NFC_SEEK_CARD_TIMEOUT = "ERROR_NFC_SEEK_CARD_TIMEOUT";
    private static final String STRING_ERROR_NFC_CARD_MATCH_FAILED = "ERROR_NFC_CARD_MATCH_FAILED";
    private static final String STRING_ERROR_PSAM_CARD_DOES_NOT_EXIST = "ERROR_PSAM_CARD_DOES_NOT_EXIST";
    
    private static final String STRING_ERROR_PSAM_BOARD_FAILED = "ERROR_PSAM_BOARD_FAILED";
    private static final String STRING_ERROR_NFC_BOARD_FAILED = "ERROR_NFC_BOARD_FAILED";
    
    private static final int M1CARDMANAGER_SUCCESS = 0;
    private static final int ERROR_NFC_SEEK_CARD_TIMEOUT = -1;
    private static final int ERROR_NFC_AUTHENTICATION_FAILED = -2;
    private static final int ERROR_NFC_READ_CARD_FAILED = -3;
    private static final int ERROR_PSAM_INIT_SKEY = -7;
    private static final int ERROR_PSAM_CALCULATE_SKEY = -8;
    private static final int ERROR_PSAM_CARD_DOES_NOT_EXIST = -20;
    
    private static final int ERROR_NFC_OPEN_NFC_FAILED = -15;
    private static final int ERROR_OPEN_NFC_AND_PSAM_RESET_FAILED = -16;
    private static final int ERROR_NFC_BOARD_FAILED = -21;
    
    private static final int ERROR_PSAM_INIT_DECRYPT = -11;
    private static final int ERROR_PSAM_OPEN_PSAM_FAILED = -14;
    private static final int ERROR_PSAM_POWERONCARD = -5;
    private static final int ERROR_PSAM_SELECTMENU = -6;
    private static final int ERROR_PSAM_GET_REPONSE = -9;
    private static final int ERROR_PSAM_CHECKSUM_FAILED = -28;
    private static final int ERROR_PSAM_CALCULATE_MEMBER_NUMBER = -12;
    private static final int ERROR_PSAM_GET_MEMBERSHIP_CARD_NUMBER = -13;
    private static final int ERROR_PSAM_OVER_CURRENT = -29;
    
    /**
     * Size of the buffer the read thread passes to doReadValue.
     */
    private static final int LEN_MAX_BUFFER_LENGTH = 1024;
    
    private static final int STATUS_RESULT_IDLE = -101;
    private static final int STATUS_RESULT_DOING = -102;
    private static final int STATUS_RESULT_FAIL = -103;
    
    private static final int STATUS_RESULT_DEAL_TRIGGEROFF = -104;
    private static final int STATUS_RESULT_SUCCESS = 0;
    
    private static final int RESULT_TRIGGER_ON_WAITING = -1;
    private static final int RESULT_TRIGGER_ON_FAIL = -2;
    private static final int RESULT_TRIGGER_ON_SUCCESS = 0;

    private static final int TRIGGER_ACTIVE_TIMES = 100;    // 重新触发读写前的间隔时间(单位:ms)
    private static final int LEN_MEMBERSHIP_STRING = 32;

    public M1CardManager() {
    	Log.d(TAG, "onposmachine.jar Version: " + Values.getSDKVersion());
    }
    
    /**
     * 获取硬件蜂鸣器的使能与关闭状态
     */
    public boolean getBuzzedEnable() {
        // Reads the static flag, so the value is shared across instances and is reset to true by
        // either stop method.
        return mBuzzedEnable;
    }

    /**
     * 使能与关闭硬件蜂鸣器
     * @param enable 使能 true enable, false disable.
     */
    public static void enableHardwareBuzzer(boolean enable) {
        // Disabling does not stop the buzzer thread; it only makes each beep a silent 100 ms wait.
        if (enable) {
            mBuzzedEnable = true;
        } else {
            mBuzzedEnable = false;
        }
    }
    
    private void startM1CardBuzzerThread() {
    	if (null == mM1CardBuzzerThread) {
    		mM1CardBuzzerThread = new M1CardBuzzerThread();
        }
    	// Only a thread that is not alive is started, so repeated start calls leave a running
    	// buzzer alone.
    	if (null != mM1CardBuzzerThread && !mM1CardBuzzerThread.isAlive()) {
            mM1CardBuzzerThread.start(); // start buzzer thread.
        }
    }

    private void startReadThread() {
    	// A thread that has ended is replaced; one still running is left to poll on.
    	if (null == mReadThread || !mReadThread.isAlive()) {
    		mReadThread = new ReadThread();
        }
    	// Set before the state check so that a thread which is already alive but was paused by
    	// releaseReadM1CardValue resumes polling.
    	readThreadRunning = true;
    	if (mReadThread.getState() == Thread.State.NEW) {
            mReadThread.start(); // start read thread.
        }
    }

    private void handleM1CardReadResult(String data) {
        // Posting through the Handler moves the listener call off the polling thread onto the
        // Handler's thread.
        mM1CardHandle.sendMessage(mM1CardHandle.obtainMessage(M1RCARD_HANDLE_READ_RESULT, data));
    }

    private void handleM1CardReadString(String data) {
        mM1CardHandle.sendMessage(mM1CardHandle.obtainMessage(M1RCARD_HANDLE_READ_STRING, data));
    }
    
    private void handleM1CardWriteResult(String data) {
        mM1CardHandle.sendMessage(mM1CardHandle.obtainMessage(M1RCARD_HANDLE_WRITE_RESULT, data));
    }

    private void handleM1CardWriteString(String data) {
        mM1CardHandle.sendMessage(mM1CardHandle.obtainMessage(M1RCARD_HANDLE_WRITE_STRING, data));
    }

    /**读取状态字符串*/
    private String mapToStatusString(int errorCode) {
    	// Formats a polling status as its name plus the code, e.g. -102 gives
    	// "STRING_STATUS_DOING(-102)"; codes outside the five known values still return a string
    	// tagged unknown, after a warning.
    	if (M1CARDMANAGER_SUCCESS == errorCode) {
    		return STRING_STATUS_SUCCESS + "(" + errorCode + ")";
        } else if (STATUS_RESULT_IDLE == errorCode) {
            return STRING_STATUS_IDLE + "(" + errorCode + ")";
        } else if (STATUS_RESULT_DOING == errorCode) {
            return STRING_STATUS_DOING + "(" + errorCode + ")";
        } else if (STATUS_RESULT_FAIL == errorCode) {
            return STRING_STATUS_FAIL + "(" + errorCode + ")";
        } else if (STATUS_RESULT_DEAL_TRIGGEROFF == errorCode) {
            return STRING_STATUS_DEAL_TRIGGEROFF + "(" + errorCode + ")";
        } else {	// 不在上述范围内的状态码
        	Log.w(TAG, "mapToStatusString statusCode: (" + errorCode + ") unknown.");
        	return "ERROR_STATUS_CODE_UNKNOWN" + "(" + errorCode + ")";
        }
    }

    /**错误<---->字符串对应*/
    private String mapToErrorString(int errorCode) {
    	// Groups native error codes into five names and keeps the number in parentheses, e.g. -8
    	// falls in the PSAM list and becomes "ERROR_PSAM_BOARD_FAILED(-8)", while -3 and -7 both
    	// become "ERROR_NFC_CARD_MATCH_FAILED" with their own code.
    	if (ERROR_NFC_SEEK_CARD_TIMEOUT == errorCode) {
    		return STRING_ERROR_NFC_SEEK_CARD_TIMEOUT + "(" + errorCode + ")";
        } else if ((ERROR_NFC_READ_CARD_FAILED == errorCode) 
    			|| (ERROR_PSAM_INIT_SKEY == errorCode)) {
    		return STRING_ERROR_NFC_CARD_MATCH_FAILED + "(" + errorCode + ")";
        } else if ((ERROR_NFC_OPEN_NFC_FAILED == errorCode) 
        		|| (ERROR_OPEN_NFC_AND_PSAM_RESET_FAILED == errorCode)
        		|| (ERROR_NFC_BOARD_FAILED == errorCode)
        		|| (ERROR_NFC_AUTHENTICATION_FAILED == errorCode)) {
        	return STRING_ERROR_NFC_BOARD_FAILED + "(" + errorCode + ")";
        } else if ((ERROR_PSAM_POWERONCARD == errorCode)
        		|| (ERROR_PSAM_SELECTMENU == errorCode)
        		|| (ERROR_PSAM_CALCULATE_SKEY == errorCode)
        		|| (ERROR_PSAM_GET_REPONSE == errorCode)
        		|| (ERROR_PSAM_INIT_DECRYPT == errorCode)
        		|| (ERROR_PSAM_CALCULATE_MEMBER_NUMBER == errorCode)
        		|| (ERROR_PSAM_GET_MEMBERSHIP_CARD_NUMBER == errorCode) 
        		|| (ERROR_PSAM_OPEN_PSAM_FAILED == errorCode)
        		|| (ERROR_PSAM_CHECKSUM_FAILED == errorCode)
        		|| (ERROR_PSAM_OVER_CURRENT == errorCode)) {
        	return STRING_ERROR_PSAM_BOARD_FAILED + "(" + errorCode + ")";
        } else if (ERROR_PSAM_CARD_DOES_NOT_EXIST == errorCode) {
        	return STRING_ERROR_PSAM_CARD_DOES_NOT_EXIST + "(" + errorCode + ")";
        } else {	// 不在上述范围内的错误码
        	Log.w(TAG, "mapToErrorString errorCode: (" + errorCode + ") unknown.");
        	return "ERROR_CODE_UNKNOWN" + "(" + errorCode + ")";
        }
    }

    /**
     * Pause after a delivered result or an idle status; the longer wait is used while the native
     * command is still busy or the thread is paused.
     */
    private static final int READ_THREAD_INTERVAL = 120;
    private static final int READ_THREAD_INTERVAL_WAIT = 500;
    private class ReadThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Checked only once, at start: if stop ran before the thread got here, it ends without
            // polling.
            if (false == m1CardReadWorking) {
                return;
            }
            // Allocated once per thread and reused for every read.
            byte[] datas = new byte[LEN_MAX_BUFFER_LENGTH];
            while (!isInterrupted()) {
            	if (true == readThreadRunning) {
	            	int result = getReadStatus();	// 读取返回的值，混合状态和错误
	                if (M1CARDMANAGER_SUCCESS == result) {
	                    result = doReadValue(datas); // 读取M1卡会员卡的数据
	                    if (M1CARDMANAGER_SUCCESS == result) {
	                    	int size = 0;
	                        // The payload ends at the first zero byte, so doReadValue must leave a
	                        // zero within the 1024 bytes; e.g. bytes '1','2','3',0 give size 3 and
	                        // the string "123".
	                        while (0 != datas[size]) {
	                        	size++;
	                        }
	                        handleM1CardReadResult(new String(datas, 0, size));
	                        // After a delivered card the loop keeps polling; the session stays
	                        // open until release, trigger or stop.
	                        SystemClock.sleep(READ_THREAD_INTERVAL);
	                    } else {
	                        handleM1CardReadString(mapToErrorString(result));
	                        SystemClock.sleep(READ_THREAD_INTERVAL);
	                    }
	                } else if (STATUS_RESULT_IDLE == result) {
	                	SystemClock.sleep(READ_THREAD_INTERVAL);
	                } else if ((STATUS_RESULT_DOING == result) || (STATUS_RESULT_DEAL_TRIGGEROFF == result)) {
	                	// 读线程命令仍在执行中
	                	SystemClock.sleep(READ_THREAD_INTERVAL_WAIT);
	                } else { // 不在以上范围的都为失败
	                	// Any other code, even one mapToErrorString does not know, reaches the
	                	// read listener as text, so callers tell errors from card data by the
	                	// string itself.
	                	handleM1CardReadString(mapToErrorString(result));
	                	SystemClock.sleep(READ_THREAD_INTERVAL);
	                }
            	} else { // 挂起
            		// Reached after releaseReadM1CardValue; the thread stays alive and resumes
            		// polling once readThreadRunning is set true again.
            		SystemClock.sleep(READ_THREAD_INTERVAL_WAIT);
            	}
            }
        }
    };
    
    private static final int BUZZER_ACTIVE_TIMES = 100;
    private class M1CardBuzzerThread extends Thread {
        @Override
        public void run() {
            super.run();
            // SystemClock.sleep does not throw on interrupt but keeps the interrupt flag, so the
            // loop ends at the next check after a stop method interrupts it.
            while (!isInterrupted()) {
            	if (true == buzzerThreadRing) {
                    doM1CardBuzzer();
                    buzzerThreadRing = false;
                }
            	SystemClock.sleep(BUZZER_THREAD_INTERVAL);
            }
        }
    };
    
    /**
     * Results are read by the code above as 0 for success; getReadStatus and getWriteStatus can
     * also return the -101 to -104 status codes, and other negative values are errors.
     */
    public native int startRead(String i2cNode, String ttyNode, String nfcPin, String psamPin, int bSector, int noblock, int keyFlag, int i);				// 启动M1卡卡数据读取
    public native int stopRead();
    public native int getReadStatus();
    public native int doReadValue(byte[] buffer);
    
    public native int startWrite(String i2cNode, String ttyNode, String nfcPin, String psamPin, int bSessionIndex, int betype, int keyType, int nPayAmount);	// 启动M1卡卡数据写入
    public native int stopWrite();
    public native int getWriteStatus();
    
    static {
        // Loaded when the class initializes, before any native method here can be called.
        System.loadLibrary("membershipcard");
    }
    
    public interface M1CardReadListener {
        /**
         * 读M1卡返回的数据回调函数
         * @param content 返回数据
         */
        void onM1ReadCard(String content);
    }
    
    public int startReadM1CardValue(M1CardReadListener callback, int bSector, int noblock, int keyFlag, int i) {
    	// Set before startRead so the thread's first check passes; it stays true even when
    	// startRead fails.
    	m1CardReadWorking = true;
    	int result = startRead(Nodes.getMemberCardI2CDev(), Nodes.getMemberCardTTYDev(), 
    									Nodes.getMemberCardResetNFC(), Nodes.getMemberCardResetPSAM(), 
    										bSector, noblock, keyFlag, i);
    	if (result == M1CARDMANAGER_SUCCESS) {
    		// The listener is stored only after startRead returns 0; on failure any earlier
    		// listener stays in place.
    		mM1CardReadListener = callback;
    		startReadThread(); // 在读线程中读数据
    		startM1CardBuzzerThread(); // 启动蜂鸣器线程
	    	return M1CARDMANAGER_SUCCESS;
    	} else {
    		return result;
    	}
    }
    
    public int releaseReadM1CardValue() {
    	// Pauses polling before ending the native session; both threads stay alive for a later
    	// restart.
    	readThreadRunning = false;	// 通知交易已经结束(正常结束)
    	int result = stopRead();
        return result;
    }
    
    public int stopReadM1CardValue() {	// 释放读线程资源
    	m1CardReadWorking = false;
    	// Resets the buzzer to enabled, undoing any earlier enableHardwareBuzzer(false).
    	mBuzzedEnable = true;
    	buzzerThreadRing = false;
    	if (null != mM1CardBuzzerThread) {
    		mM1CardBuzzerThread.interrupt();
        	mM1CardBuzzerThread = null;
    	}
    	if (mReadThread != null) {
            mReadThread.interrupt(); // 停止读卡线程
            mReadThread = null;
        }
        
    	// The value of the native stopRead, reached through release, is what this method returns.
    	return releaseReadM1CardValue();
    }
    
    public int restartReadM1CardValue(int bSector, int noblock, int keyFlag, int i) {
    	// Polling resumes before startRead runs; a nonzero native result is only returned here,
    	// not sent to the listener.
    	readThreadRunning = true;	// 重新启动交易
        int result = M1CardManager.this.startRead(Nodes.getMemberCardI2CDev(), Nodes.getMemberCardTTYDev(), 
							Nodes.getMemberCardResetNFC(), Nodes.getMemberCardResetPSAM(), 
							bSector, noblock, keyFlag, i);
        return result;
    }
    
    /**
     * 取消上次调用的操作, 重新发起一次读M1卡请求
     */
    public void doReadM1CardValueTrigger(int bSector, int noblock, int keyFlag, int i) {
    	// Acts only between startReadM1CardValue and stopReadM1CardValue; the 100 ms pause
    	// separates stopping the old native session from starting the new one with the new
    	// parameters.
    	if (true == m1CardReadWorking) {
    		releaseReadM1CardValue();
    		SystemClock.sleep(TRIGGER_ACTIVE_TIMES);
    		restartReadM1CardValue(bSector, noblock, keyFlag, i);
    	}
    }
    
    private void doM1CardBuzzer() {
    	// When disabled, the sleep keeps a beep's timing the same, so the thread's pace does not
    	// change.
    	if (true == mBuzzedEnable) {
    		Util.doNfcBuzzer(true, BUZZER_ACTIVE_TIMES);	// 打开蜂鸣器
        } else {
        	SystemClock.sleep(BUZZER_ACTIVE_TIMES);	// 只做延时
        }
    }
    
    private void onDataReadReceived(String data) {
    	// mM1CardReadListener is assigned only by a successful startReadM1CardValue, and this runs
    	// on the Handler's thread.
    	mM1CardReadListener.onM1ReadCard(data);
	}
    
    /**
     * M1卡写数据返回回调函数
     */
    public interface M1CardWriteListener {
        /**
         * M1卡写回调
         * @param content 写回的数据
         */
        void onM1WriteCard(String content);
    }
    
    public int startWriteM1CardValue(M1CardWriteListener callback, int bSessionIndex, int betype, int keyType, int nPayAmount) {
    	m1CardWriteWorking = true;
    	int result = startWrite(Nodes.getMemberCardI2CDev(), Nodes.getMemberCardTTYDev(), 
    									Nodes.getMemberCardResetNFC(), Nodes.getMemberCardResetPSAM(), 
    										bSessionIndex, betype, keyType, nPayAmount);
    	// Like the read side, the listener is kept and the threads started only when the native
    	// call returns 0.
    	if (result == M1CARDMANAGER_SUCCESS) {
    		mM1CardWriteListener = callback;
    		startWriteThread(); // 启动写数据线程
    		startM1CardBuzzerThread(); // 启动蜂鸣器线程
	    	return M1CARDMANAGER_SUCCESS;
    	} else {
    		return result;
    	}
    }
    
    public int releaseWriteM1CardValue() {
    	writeThreadRunning = false;	// 通知交易已经结束(正常结束)
    	int result = stopWrite();
        return result;
    }
    
    public int stopWriteM1CardValue() {	// 释放写线程资源
    	// Also stops the shared buzzer thread, which a read session on this instance may be using.
    	m1CardWriteWorking = false;
    	mBuzzedEnable = true;
    	buzzerThreadRing = false;
    	if (null != mM1CardBuzzerThread) {
    		mM1CardBuzzerThread.interrupt();
        	mM1CardBuzzerThread = null;
    	}
    	if (mWriteThread != null) {
            mWriteThread.interrupt(); // 停止写线程
            mWriteThread = null;
        }
        
    	return releaseWriteM1CardValue();
    }
    
    public int restartWriteM1CardValue(int bSessionIndex, int betype, int keyType, int nPayAmount) {
    	writeThreadRunning = true;	// 重新启动交易
        int result = M1CardManager.this.startWrite(Nodes.getMemberCardI2CDev(), Nodes.getMemberCardTTYDev(), 
							Nodes.getMemberCardResetNFC(), Nodes.getMemberCardResetPSAM(), 
							bSessionIndex, betype, keyType, nPayAmount);
        return result;
    }
    
    /**
     * 取消上次调用的操作, 重新发起一次写M1卡请求
     */
    public void doWriteM1CardValueTrigger(int bSessionIndex, int betype, int keyType, int nPayAmount) {
    	// Acts only between startWriteM1CardValue and stopWriteM1CardValue, pausing 100 ms between
    	// stopping and restarting the native write.
    	if (true == m1CardWriteWorking) {
    		releaseWriteM1CardValue();
    		SystemClock.sleep(TRIGGER_ACTIVE_TIMES);
    		restartWriteM1CardValue(bSessionIndex, betype, keyType, nPayAmount);
    	}
    }
    
    private static final int WRITE_THREAD_INTERVAL = 120;
    private static final int WRITE_THREAD_INTERVAL_WAIT = 500;
    private void startWriteThread() {
    	// A thread that has ended is replaced; one still running is left to poll on.
    	if (null == mWriteThread || !mWriteThread.isAlive()) {
    		mWriteThread = new WriteThread();
        }
    	// As on the read side, set before the state check so that a paused but live write thread
    	// resumes.
    	writeThreadRunning = true;
    	if (mWriteThread.getState() == Thread.State.NEW) {
            mWriteThread.start(); // start write thread.
        }
    }
    
    private class WriteThread extends Thread {
        @Override
        public void run() {
            super.run();
            if (false == m1CardWriteWorking) {
                return;
            }
            while (!isInterrupted()) {
            	if (true == writeThreadRunning) {
	            	int result = getWriteStatus();	// 读取返回的值，混合状态和错误
	                if (M1CARDMANAGER_SUCCESS == result) {
	                	// The write listener gets the fixed text "STATUS_SUCCESS" rather than card
	                	// data, once for every poll that returns 0.
	                	handleM1CardWriteResult(STRING_STATUS_SUCCESS);
	                	SystemClock.sleep(WRITE_THREAD_INTERVAL);
	                } else if (STATUS_RESULT_IDLE == result) {
	                	SystemClock.sleep(WRITE_THREAD_INTERVAL);
	                } else if ((STATUS_RESULT_DOING == result) || (STATUS_RESULT_DEAL_TRIGGEROFF == result)) {
	                	// 写线程仍在执行中
	                	SystemClock.sleep(WRITE_THREAD_INTERVAL_WAIT);
	                } else { // 不在以上范围的都为失败
	                	// Every code other than 0 and the four status codes is reported as an
	                	// error string, e.g. -20 becomes "ERROR_PSAM_CARD_DOES_NOT_EXIST(-20)".
	                	handleM1CardWriteString(mapToErrorString(result));
	                    SystemClock.sleep(WRITE_THREAD_INTERVAL);
	                }
            	} else { // 挂起
            		SystemClock.sleep(WRITE_THREAD_INTERVAL_WAIT);
            	}
            }
        }
    };
    
    private static final int M1RCARD_HANDLE_READ_RESULT = 101;
    private static final int M1RCARD_HANDLE_READ_STRING = 102;
    
    private static final int M1RCARD_HANDLE_WRITE_RESULT = 103;
    private static final int M1RCARD_HANDLE_WRITE_STRING = 104;
    
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the manager, so
     * that thread needs a Looper, and every listener callback runs on it.
     */
    private Handler mM1CardHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == M1RCARD_HANDLE_READ_RESULT) {
            	onDataReadReceived((String) msg.obj);
                // Only successful results ring the buzzer; error strings are delivered without a
                // beep.
                buzzerThreadRing = true;
            } else if (msg.what == M1RCARD_HANDLE_READ_STRING) {
                onDataReadReceived((String) msg.obj);
            } else if (msg.what == M1RCARD_HANDLE_WRITE_RESULT) {
            	onDataWriteReceived((String) msg.obj);
            	buzzerThreadRing = true;
            } else if (msg.what == M1RCARD_HANDLE_WRITE_STRING) {
                onDataWriteReceived((String) msg.obj);
            } else {
            	Log.w(TAG, "mM1CardHandle message unknown.");
            }
        }
    };

    private void onDataWriteReceived(String data) {
    	// mM1CardWriteListener is assigned only by a successful startWriteM1CardValue, and this
    	// runs on the Handler's thread.
    	mM1CardWriteListener.onM1WriteCard(data);
	}
}
