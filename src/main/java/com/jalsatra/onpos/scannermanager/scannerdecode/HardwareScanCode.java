/*
 * Drives a serial-port barcode scanner module. startHardwareScanCode opens the scanner TTY at 9600
 * baud, presses the trigger through a GPIO line and starts one polling ReadThread. That thread
 * gathers each burst of bytes and hands it to the registered listener as a string. All state is
 * static and shared, so there is one scanner session per process: the caller's thread sets the
 * listener, streams and readThreadRunning flag, and the reader thread reads them.
 * stopHardwareScanCode ends the session by clearing the flag, interrupting the thread, releasing
 * the trigger and closing the streams and port, so a later start reopens the port.
 */
package com.jalsatra.onpos.scannermanager.scannerdecode;

import android.os.SystemClock;
import android.util.Log;

import com.android.serialport.SerialPort;
import com.android.serialport.SerialPortBase;
import com.jalsatra.onpos.utils.Nodes;
import com.jalsatra.onpos.utils.SystemProperties;
import com.jalsatra.onpos.utils.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

/**
 * Hardware scanner module management
 */
public class HardwareScanCode {
    private static final String MODULE_NAME_LHZW_SC100A_PREFIX = "SC100A";
    private static final String MODULE_NAME_LHZW_SCN9201_PREFIX = "SCN9201";
    /**
     * Minimum received length at which a doubled payload is split; shorter strings are always
     * delivered whole.
     */
    private static final int RECEIVED_STRING_DOUBLE_CHECK_LENGTH = 30;

    private static final String TAG = "ScannerManager.HardwareScanCode";

    /**
     * Set by start and cleared by stop. The read loop exits when it is false, and doTrigger only
     * presses the trigger again while it is true.
     */
    private static boolean readThreadRunning = false;
    private static ReadThread mReadThread = null;
    private static ScannerDecode.ScannerValueListener mScannerValueListener = null;

    protected static SerialPort mSerialPort = null;
    protected static SerialPortBase mSerialPortBase = null;
    protected static OutputStream mOutputStream = null;
    protected static InputStream mInputStream = null;

    // Opens the scanner TTY device
    public static void serialPortInit() {
        String devPath = Nodes.getScannerTTYDevice();
        int baudRate = 9600;

        Log.d(TAG, "serialPortInit.  path: " + devPath + " baudrate: " + baudRate);
        /* Open the serial port */
        mSerialPortBase = new SerialPortBase();
        // Each caught exception only writes a log line, leaving mSerialPort or the streams null;
        // the read thread then sees the null and ends.
        try {
            mSerialPort = mSerialPortBase.getSerialPort(devPath, baudRate);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
        } catch (SecurityException e) {
            Log.e(TAG, "serialPortInit security error.");
        } catch (IOException e) {
            Log.e(TAG, "serialPortInit IO error.");
        } catch (InvalidParameterException e) {
            Log.e(TAG, "serialPortInit configuration error.");
        }
    }

    public static void startHardwareScanCode(ScannerDecode.ScannerValueListener listener) {
        //To Open The Serial Port!
        if (mSerialPort == null) {
            // Runs only when no port is open, so repeated starts reuse the same port; stop nulls
            // mSerialPort so that the next start reopens it.
            serialPortInit();
        }

        mScannerValueListener = listener;
        // The flag must be set before doTrigger, because doTrigger presses the trigger only while
        // reading is active; otherwise the trigger would just be released.
        readThreadRunning = true;
        doTrigger();
        // Only one reader thread is created; a second start while it runs just replaces the
        // listener and cycles the trigger.
        if (mReadThread == null) {
            mReadThread = new ReadThread();
            mReadThread.start();
        }
    }

    /**
     * Stop and release resources when code scanning is not used
     */
    public static void stopHardwareScanCode() {
        // Clearing the flag ends the read loop at its next check, in addition to the interrupt
        // below.
        readThreadRunning = false;
        if (mReadThread != null) {
            mReadThread.interrupt();
            mReadThread = null;
        }

        trigger_enable(false);

        //Close The Serial Port
        try {
            if (mInputStream != null) {
                mInputStream.close();
            }
            if (mOutputStream != null) {
                mOutputStream.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "onDestroy IO error.");
        }
        // Only mSerialPort is reset, because it is the value startHardwareScanCode tests to decide
        // whether to reopen the port.
        mSerialPort = null;
        if (mSerialPortBase != null) {
            mSerialPortBase.closeSerialPort();
        }
    }

    /**
     * Trigger enable/disable
     *
     * @param bEnable true to press the trigger, false to release it
     */
    static void trigger_enable(boolean bEnable) {
        // The GPIO is given the inverse of bEnable: pressing the trigger passes false and
        // releasing it passes true.
        Util.SetGpio(Nodes.getGpioScannerTrigger(), (bEnable == true ? false : true));
    }

    /**
     * Releases the trigger, waits briefly and presses it again while reading is active.
     */
    public static void doTrigger() {
        trigger_enable(false);
        // Keeps the trigger released for 60 ms before pressing it again; if reading was stopped in
        // the meantime, the trigger stays released.
        SystemClock.sleep(60);
        if (readThreadRunning) {
            trigger_enable(true);
        }
    }

    private static void onDataReceived(byte[] buffer, int size) {
        // Bytes are decoded with the platform default charset.
        String strBufferRecv = new String(buffer, 0, size);
        // For modules whose vendor property starts with SCN9201 or SC100A, a payload of at least
        // 30 characters made of two equal halves is delivered as one half. For example, a
        // 32-character string whose first 16 characters equal its last 16 yields those 16
        // characters. All other input, including any input when the property is empty, is passed
        // through unchanged, and the listener runs on the reader thread.
        if (isLHZWHardwareScanner() && isReceivedStringEnoughLong(strBufferRecv) && isReceivedStringDouble(strBufferRecv)) {
            Log.d(TAG, "onDataReceived it should separate the double. receivedString: " + strBufferRecv);
            mScannerValueListener.onScannerValue(strBufferRecv.substring(strBufferRecv.length() / 2));
        } else {
            mScannerValueListener.onScannerValue(strBufferRecv);
        }
    }
    
    private static String getInfoByProp(String propKey) {
        return SystemProperties.get(propKey, "");
    }

    private static String getScannerVendor() {
        // Yields an empty string when the property is unset, which matches neither module prefix.
        return getInfoByProp("persist.sys.jalsatra.scanner.id");
    }

    private static boolean isLHZWHardwareScanner() {
        final String vendorID = getScannerVendor();
        return vendorID.startsWith(MODULE_NAME_LHZW_SCN9201_PREFIX) || vendorID.startsWith(MODULE_NAME_LHZW_SC100A_PREFIX);
    }

    private static boolean isReceivedStringEnoughLong(String strBuffer) {
        return strBuffer.length() >= RECEIVED_STRING_DOUBLE_CHECK_LENGTH;
    }

    private static boolean isReceivedStringDouble(String strBuffer) {
        // Check whether the string is the same half repeated twice
        return strBuffer.length() % 2 == 0 &&
               strBuffer.startsWith(strBuffer.substring(strBuffer.length() / 2));
    }

    /**
     * Barcode receiving thread. Reads data from the serial port until no more arrives within 10ms,
     * and re-triggers the scanner once no data has arrived for more than 200ms after a read.
     */
    private static class ReadThread extends Thread {
        /**
         * The buffer starts at 4096 bytes and grows in steps of this size. currentBufferLength
         * tracks its length, and any growth is kept for the life of the thread.
         */
        private int UNIT_BUFFER_SIZE = 1024 * 4;
        byte[] buffer = new byte[UNIT_BUFFER_SIZE];
        byte[] bufferAppend = new byte[UNIT_BUFFER_SIZE];
        int currentBufferLength = UNIT_BUFFER_SIZE;
        int size = 0;
        int sizeAppend = 0;
        int calculateSize = 0;

        /**
         * Clear the contents of buffer
         */
        private void clearBufferContent() {
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = 0;
            }
        }

        /**
         * Clear the contents of bufferAppend
         */
        private void clearBufferAppendContent() {
            for (int i = 0; i < bufferAppend.length; i++) {
                bufferAppend[i] = 0;
            }
        }

        /**
         * Clear buffer and bufferAppend contents
         */
        private void clearContents() {
            clearBufferContent();
            clearBufferAppendContent();
        }

        @Override
        public void run() {
            super.run();
            if (!readThreadRunning) {
                return;
            }
            // Time of the last delivered burst, used to wait for 200 ms of silence before cycling
            // the trigger.
            long triggerDownTime = SystemClock.elapsedRealtime();
            // Becomes true once a burst is delivered and is cleared when the trigger is cycled, so
            // the trigger is cycled once per burst.
            boolean needUpEvent = false;
            try {
                while (!isInterrupted() && readThreadRunning) {
                    size = 0;
                    sizeAppend = 0;
                    calculateSize = 0;
                    // Zeroes both arrays, including any grown capacity, before every poll.
                    clearContents();

                    // The thread ends if the port failed to open or was closed by stop.
                    if (mInputStream == null || mSerialPort == null) {
                        return;
                    }
                    if (mInputStream.available() > 0) {
                        // Waits 60 ms after the first bytes appear so that more of the scan has
                        // arrived before the first read.
                        SystemClock.sleep(60);
                        size = mInputStream.read(buffer);
                        // Record current time
                        long lastReadTime = SystemClock.elapsedRealtime();
                        // Appends further reads every 3 ms and stops once 10 ms pass with no new
                        // data, so one scan's bytes are gathered into a single delivery.
                        do {
                            SystemClock.sleep(3);
                            if (mInputStream.available() > 0) {
                                sizeAppend = mInputStream.read(bufferAppend);
                                if (sizeAppend > 0) {
                                    calculateSize = size + sizeAppend;
                                    // Grows the buffer when the appended bytes would overflow it.
                                    // For example, with 4000 bytes held and 200 more read,
                                    // calculateSize 4200 exceeds 4096, so the length rises to 8192
                                    // and the 4000 held bytes are copied across.
                                    if (calculateSize > currentBufferLength) {
                                        byte[] bufferTemp = new byte[size];
                                        for (int i = 0; i < size; i++) {
                                            bufferTemp[i] = buffer[i];
                                        }
                                        // Regeneration buffer
                                        buffer = null;
                                        // Calculate the new buffer length
                                        do {
                                            currentBufferLength += UNIT_BUFFER_SIZE;
                                        } while(currentBufferLength < calculateSize);
                                        // Generate a new Buffer with a calculated buffer size
                                        buffer = new byte[currentBufferLength];
                                        for (int j = 0; j < size; j++) {
                                            buffer[j] = bufferTemp[j];
                                        }
                                    }

                                    // Copies the appended bytes after the held ones; size then
                                    // counts the whole burst so far.
                                    for (int i = 0; i < sizeAppend; i++) {
                                        buffer[size + i] = bufferAppend[i];
                                    }
                                    size = size + sizeAppend;
                                }
                                // Record current time
                                lastReadTime = SystemClock.elapsedRealtime();
                            }
                            // Data arrived less than 10ms ago, continue to read data
                        } while(SystemClock.elapsedRealtime() - lastReadTime < 10);

                        // Only a non-empty burst is delivered and arms the later trigger cycle.
                        if (size > 0) {
                            // Recording the Last Data Receiving Time
                            triggerDownTime = SystemClock.elapsedRealtime();
                            onDataReceived(buffer, size);
                            needUpEvent = true;
                        }
                    } else {
                        // Re-trigger once no data has arrived for more than 200ms
                        if (needUpEvent == true && SystemClock.elapsedRealtime() - triggerDownTime > 200) {
                            // Cycling the trigger lets the module scan again after a delivered
                            // code, and needUpEvent then stays false until the next burst.
                            doTrigger();
                            needUpEvent = false;
                        }
                    }
                    // Polling interval between checks for new data.
                    SystemClock.sleep(120);
                }
            } catch (IOException e) {
                Log.e(TAG, "ReadThread IOException e: " + e);
                e.printStackTrace();
            }
        }
    }
}
