package com.jalsatra.onpos.pstnmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalsatra.onpos.utils.Nodes;
import com.jalsatra.onpos.utils.Values;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.regex.Pattern;

/**
 * PSTNManager object is used for handoff/dialing/ringringing/incall/dialing operates.
 */
public class PSTNManager {
    private final static String TAG = "PSTNManager";

    private Context mContext; // context of invoker
    private PSTNStatusListener mPSTNStatusListener; // Status listener instance

    private boolean mPSTNInitialize;

    private boolean mSlaveHandonDet = false; // Slave handon detect

    private boolean mSlaveDetOffCurrent = true; // Current slave detect state is off(true for off, false for on)

    private int mStatus = RCODE_STATUS_FREE; // Current status
    private int mStatusLast = RCODE_STATUS_FREE; // Last status
    private int mStatusReport = REPORT_STATUS_FREE; // Report status

    private String mComingCallNumber = ""; // Number of coming call

    private int mComingCallNumberTotalRetry = 5; // Coming call number total retry times
    private int mComingCallNumberCurrentRetry = 0; // Coming call number current retry times
    private long currentTimeMillis = 0L;
    private long lastTimeMillis = 0L;
    private boolean getComingCallInOneRingring = false;

    private boolean slaveHandon = false;

    private IntrThread mIntrThread; // Intr thread instance
    private SlaveDetThread mSlaveDetThread; // Slave detect thread instance

    // From driver, can identify by STATUS Nodes file
    private final static int RCODE_STATUS_FREE = 0x00; // status free
    private final static int RCODE_STATUS_RINGRING = 0x02; // status ring
    private final static int RCODE_STATUS_HANDON = 0x03; // status handon
    private final static int RCODE_STATUS_DIALING = 0x04; // status dialing
    private final static int RCODE_STATUS_INCALL = 0x05; // status incall
    private final static int RCODE_STATUS_LINEERR = 0x06; // status line err
    private final static int RCODE_STATUS_FAIL = 0xff; // status fail

    // Report to uplevel vendor
    private final static int REPORT_STATUS_FREE = 0x00; // status free
    private final static int REPORT_STATUS_RINGRING = 0x02; // status ring
    private final static int REPORT_STATUS_HANDON = 0x03; // status handon
    private final static int REPORT_STATUS_DIALING = 0x04; // status dialing
    private final static int REPORT_STATUS_INCALL = 0x05; // status incall
    private final static int REPORT_STATUS_LINEERR = 0x06; // line err
    private final static int REPORT_STATUS_SLAVE_HANDON = 0x07; // status slave handon
    private final static int REPORT_STATUS_FAIL = 0xff; // statue fail

    private int mFreeStatusTotalCheck = 5; // Total check nums and then report status to uplevel
    private int mFreeStatusCurrentCheck = 0; // Current check nums and then report status to uplevel

    private static final int MSG_CMD_BASE = 0x00;
    private static final int MSG_CMD_INTR = 0x01; // Message type, get intr
    private static final int MSG_CMD_NUMBER = 0x02; // Message type, get number
    private static final int MSG_CMD_HANDON = 0x03; // Message type, handon
    private static final int MSG_CMD_HANDOFF = 0x04; // Message type, handoff
    private static final int MSG_CMD_DIAL = 0x05; // Message type, dial
    private static final int MSG_CMD_VOLUME = 0x06; // Message type, adjust volume
    private static final int MSG_CMD_MUTE = 0x07; // Message type, open/mute mic
    private static final int MSG_CMD_SLAVE_DET = 0x08;

    private static final int MSG_COMINGCALL_BASE = 0x0A;
    private static final int MSG_COMINGCALL_NUMBER = 0x0B; // Message type, number of coming call

    // status string mapper
    private static String[] StatusString = { "Free Status", "Reserved", "RingRing Status",
            "Hand On Status", "Dialing Status", "Incall Status", "Line Error Status" };

    private static String[] StatusReportString = { "Free Status", "Reserved", "RingRing Status",
            "Hand On Status", "Dialing Status", "Incall Status", "Line Error Status", "Slave Hand On Status" };

    private static final String COMING_CALL_ERROR = "xxxx"; // identify not coming call
    public static final Pattern NUMBERORENGLISHLETTER = Pattern
            .compile("[^a-zA-Z0-9]");

    private static final int RINGRING_MAX_THRESHOLD_TIME = 8000; // Ringring max threshold time

    /*
         * Call state listener interface
         */
    public interface PSTNStatusListener {
        /**
         * this method will be called when call state changed
         *
         * @param status
         */
        void onStatusChanged(int status);

        /**
         * this method will be called when coming call num changed
         *
         * @param number
         */
        void onComingCallNumChanged(String number);
    }

    public PSTNManager() {
        Log.d(TAG, "onposmachine.jar Version: " + Values.getSDKVersion());
    }

    /**
     * Status string mapper
     *
     * @param status
     * @return status string of Status
     */
    public String statusMapString(int status) {
        String result;
        if (RCODE_STATUS_FAIL == status) {
            result = "0xFF";
        } else {
            // Valid for 0 to 6 and 0xff; any other value throws ArrayIndexOutOfBoundsException.
            result = StatusString[status];
        }
        return result;
    }

    /**
     * StatusReport string mapper
     *
     * @param status
     *            Status for report
     * @return status string of Status for report
     */
    public String statusReportMapString(int status) {
        String result;
        if (REPORT_STATUS_FAIL == status) {
            result = "0xFF";
        } else {
            // Valid for 0 to 7 and 0xff; 7 is the slave hand-on report, which has no driver code.
            result = StatusReportString[status];
        }
        return result;
    }

    /**
     * Get pstn module detect state
     *
     * @return true : pstn is exist false: pstn is not exist
     */
    public static boolean pstnModuleDetect() {
        // The module counts as present only if the detect node starts with '1' and the status node
        // gives something other than 0xff within 3 tries.
        return getPSTNDet() && isStatusNotFail();
    }

    /**
     * Initialize PSTNManager object
     *
     * @return true : ok false: fail
     */
    private boolean pstnInitialize() {
        boolean result = true;
        if (!pstnModuleDetect()) {
            result = false;
        } else {
            // Tracking state is reset before the poll threads start, so the first poll compares
            // against free.
            mSlaveHandonDet = false;
            mStatus = RCODE_STATUS_FREE;
            mStatusLast = RCODE_STATUS_FREE;
            mStatusReport = REPORT_STATUS_FREE;
            mComingCallNumber = "";
        }
        return result;
    }

    /**
     * Start PSTNManager object
     *
     * @return true : ok false: fail
     */
    public boolean startPSTNManager() {
        boolean result = true;
        // On failure no thread runs and nothing is polled.
        if (!pstnInitialize()) {
            mPSTNInitialize = false;
            result = false;
        } else {
            mPSTNInitialize = true;
            mIntrThread = new IntrThread();
            mIntrThread.start();
            mSlaveDetThread = new SlaveDetThread();
            mSlaveDetThread.start();
            // The first status report comes 1000 ms after start, independent of the poll threads.
            forceUpdateStatus(1000);
        }
        return result;
    }

    /**
     * Stop PSTNManager object
     */
    public void stopPSTNManager() {
        if (mPSTNInitialize) {
            // The threads exist only after a successful start.
            mIntrThread.interrupt();
            mSlaveDetThread.interrupt();
        }
        // The poll threads also stop on this flag, because the interrupt alone can be lost in
        // waitForTimeMS.
        mPSTNInitialize = false;
    }

    /**
     * Set PSTNStatusListener
     *
     * @param listener
     *            instance of PSTNStatusListener
     */
    public void setPSTNStatusListener(PSTNStatusListener listener) {
        mPSTNStatusListener = listener;
    }

    /**
     * Handon or handoff
     *
     * @param on
     *            true is handon; false is handoff
     */
    public void handOnOff(boolean on) {
        if (on) {
            mPSTNHandler
                    .sendMessage(mPSTNHandler.obtainMessage(MSG_CMD_HANDON));
        } else {
            mPSTNHandler
                    .sendMessage(mPSTNHandler.obtainMessage(MSG_CMD_HANDOFF));
        }
    }

    /**
     * Dial number
     *
     * @param number
     *            number for dial
     */
    public void dialNumber(String number) {
        mPSTNHandler.sendMessage(mPSTNHandler.obtainMessage(MSG_CMD_DIAL,
                number));
    }

    /**
     * Set Volume
     *
     * @param volume
     *            volume level
     */
    public void setVolume(int volume) {
        mPSTNHandler.sendMessage(mPSTNHandler.obtainMessage(MSG_CMD_VOLUME,
                volume, 0));
    }

    /**
     * Set Mic open/mute
     *
     * @param micOn
     *            Mic state open(true), mute(false)
     */
    public void setMicOnOff(boolean micOn) {
        mPSTNHandler.sendMessage(mPSTNHandler.obtainMessage(MSG_CMD_MUTE, micOn));
    }

    /**
     * Used for get PSTN status not "Fail" 0xff
     * @return true is OK, false is "FAIL" 0xff
     */
    private static boolean isStatusNotFail() {
        boolean result = false;

        // Up to 3 reads, sleeping 500 ms after each 0xff, so a dead module costs about 1500 ms.
        for (int i = 0; i < 3; i++) {
            int status = getPSTNStatus();
            if (255 != status) {
                result = true;
                break;
            }
            waitForTimeMS(500);
        }

        if (!result) {
            Log.e(TAG, "Warning: isStatusNotFail get status Fail.");
        }

        return result;
    }

    /**
     * waitForTimeMS
     *
     * @param time
     *            time(ms)
     */
    public static void waitForTimeMS(int time) {
        try {
            // The interrupt is swallowed, and the thrown exception clears the thread's interrupted
            // flag. A thread interrupted while sleeping here keeps looping until mPSTNInitialize
            // is false.
            Thread.sleep(time);
        } catch (InterruptedException e) {
            Log.d(TAG, "waitForTimeMS InterruptedException");
        }
    }

    /**
     * operator for file
     *
     * @param fpath
     * @param content
     */
    private void writeFile(String fpath, byte[] content) {
        File file = new File(fpath);
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(content);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * operator for file
     *
     * @param fpath
     *            only the first 4K are read
     */
    private static byte[] readFile(String fpath) {
        File file = new File(fpath);
        // One read of at most 4096 bytes. If the open or read throws, cnt stays 0 and an empty
        // array is returned. At end of file read returns -1, handled below.
        byte[] buf = new byte[4096];
        int cnt = 0;
        try {
            FileInputStream fis = new FileInputStream(file);
            cnt = fis.read(buf, 0, 4096);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cnt < 0) {
            cnt = 0; // empty file
        }

        byte[] res = new byte[cnt];
        for (int i = 0; i < cnt; i++) {
            res[i] = buf[i];
        }

        return res;
    }

    /**
     * operator for node. judge that whether pstn module is exist
     *
     * @return true : pstn is exist false: pstn is not exist
     */
    public static boolean getPSTNDet() {
        boolean result = true;

        String detPath = Nodes.getPSTNNodeDet();
        if (Nodes.isNodeAbnormalString(detPath)) {
            Log.d(TAG, "getPSTNDet detPath abnormal.");
            result = false;
        } else {
            byte[] det = readFile(detPath);
            // An empty node or a first byte other than '1' means no module.
            if (det.length < 1 || det[0] != '1') {
                Log.e(TAG, "Warning: getPSTNDet get detect Fail.");
                result = false;
            }
        }

        return result;
    }

    /**
     * operator for node. Get intr
     *
     * @return true or false --- true for status change, false for status nochange
     */
    private boolean getIntr() {
        boolean result = false;
        String intrPath = Nodes.getPSTNNodeIntr();
        if (Nodes.isNodeAbnormalString(intrPath)) {
            Log.d(TAG, "getIntr intrPath abnormal.");
        } else {
            byte[] status = readFile(intrPath);
            // The interrupt node signals a change when its text starts with "OK".
            if (status.length >= 2 && status[0] == 'O' && status[1] == 'K') {
                result = true;
            }
        }
        return result;
    }

    private boolean getSlaveHandOnDet() {
        boolean result = false;
        String slaveHandonDetPath = Nodes.getPSTNNodeSlaveHandonDet();
        if (Nodes.isNodeAbnormalString(slaveHandonDetPath)) {
            Log.d(TAG, "getSlaveHandOnDet slaveHandonDetPath abnormal.");
        } else {
            byte[] det = readFile(slaveHandonDetPath);
            // Active low: '0' on the slave detect node means the slave handset is on.
            if (det.length >= 1 && det[0] == '0') {
                result = true;
            }
        }
        return result;
    }

    /**
     * operator for node. Just for get Status
     *
     * @return
     */
    private static int getPSTNStatus() {
        // Stays 0xff when the node path is abnormal.
        int rcode = RCODE_STATUS_FAIL;

        String statusPath = Nodes.getPSTNNodeStatus();
        if (Nodes.isNodeAbnormalString(statusPath)) {
            Log.d(TAG, "getPSTNStatus statusPath abnormal.");
        } else {
            byte[] buf = readFile(statusPath);
            // The status node text is reduced to letters and digits, and a two-character prefix is
            // dropped when longer than 2. For example, "0x03\n" becomes "0x03", then "03", which
            // is 3; "0xff" gives 255. Text that is empty or not hex after filtering makes parseInt
            // throw NumberFormatException.
            String status = new String(buf);
            String statusHex = filterOutPatternString(status,
                    NUMBERORENGLISHLETTER);
            if (statusHex.length() > 2) {
                statusHex = statusHex.substring(2);
            }
            rcode = Integer.parseInt(statusHex, 16);
        }

        return rcode;
    }

    /**
     * read coming call num
     *
     * @return
     */
    private String readComingCallNum() {
        String comingCallNum = "";
        String commingCallNumPath = Nodes.getPSTNNodeCommingCallNumber();
        if (Nodes.isNodeAbnormalString(commingCallNumPath)) {
            Log.d(TAG, "readComingCallNum commingCallNumPath abnormal.");
        } else {
            byte[] buf = readFile(commingCallNumPath);
            comingCallNum = new String(buf);
        }
        return comingCallNum;
    }

    /**
     * obtain valid coming call number
     */
    private void getValidComingCallNum() {
        String comingCallNum = readComingCallNum();
        Log.d(TAG, "getValidComingCallNum: " + comingCallNum);

        currentTimeMillis = System.currentTimeMillis();
        // A gap of more than 8000 ms between two number reads starts a new ring sequence. For
        // example, reads at 0 ms and 9000 ms clear getComingCallInOneRingring, while reads 3000 ms
        // apart keep it.
        if (currentTimeMillis - lastTimeMillis > RINGRING_MAX_THRESHOLD_TIME) { // > 8000 is ringring max threshold time
            getComingCallInOneRingring = false;
        }
        lastTimeMillis = currentTimeMillis;

        // An empty read or "xxxx" counts as no number. The listener must be set before start,
        // since it is called here without a null check.
        if (!"".equals(comingCallNum) && !COMING_CALL_ERROR.equals(comingCallNum)) {
            mComingCallNumberCurrentRetry = 0;
            getComingCallInOneRingring = true;
            mPSTNStatusListener.onComingCallNumChanged(comingCallNum);
        } else {
            if (!getComingCallInOneRingring) {
                // Only if no valid number arrived in this ring sequence. On the 5th consecutive
                // miss the counter resets and "PrivateNumber" is reported, so one is reported per
                // 5 misses.
                if (++mComingCallNumberCurrentRetry >= mComingCallNumberTotalRetry) {
                    mComingCallNumberCurrentRetry = 0;
                    mPSTNStatusListener.onComingCallNumChanged("PrivateNumber");
                }
            } else {
                Log.d(TAG,
                        "getValidComingCallNum Ignore: coming call invalid but have been get valid number in one call ringring.");
            }
        }
    }

    /**
     * control handon
     */
    private void handOnCtrl() {
        String handonPath = Nodes.getPSTNNodeHandon();
        if (Nodes.isNodeAbnormalString(handonPath)) {
            Log.d(TAG, "handOnCtrl handonPath abnormal.");
        } else {
            // Writing '1' to the node triggers the action; handoff below uses the same form.
            writeFile(handonPath, new byte[] { '1' });
        }
    }

    /**
     * control handoff
     */
    private void handOffCtrl() {
        String handoffPath = Nodes.getPSTNNodeHandoff();
        if (Nodes.isNodeAbnormalString(handoffPath)) {
            Log.d(TAG, "handOffCtrl handoffPath abnormal.");
        } else {
            writeFile(handoffPath, new byte[] { '1' });
        }
    }

    /**
     * control handon and dial number
     */
    private void handOnDialCtrl(String number) {
        String handonDialPath = Nodes.getPSTNNodeHandonDial();
        if (Nodes.isNodeAbnormalString(handonDialPath)) {
            Log.d(TAG, "handOnDialCtrl handonDialPath abnormal.");
        } else {
            // The number is written as platform-default bytes; the node performs hand-on and dial
            // in one write.
            writeFile(handonDialPath, number.getBytes());
        }
    }

    /**
     * force to update Status
     */
    private void forceUpdateStatus(int delay) {
        mPSTNHandler.sendEmptyMessageDelayed(MSG_CMD_INTR, delay);
    }

    /**
     * Filter characters which is not number or english letter
     *
     * @param str
     *            String which need to be filter.
     * @param p
     *            Character style format.
     * @return String which is already filtered.
     */
    public static String filterOutPatternString(String str, Pattern p) {
        String resultStr = "";
        if (str != null) {
            // Every character outside a-z, A-Z and 0-9 is removed; a null input gives "".
            resultStr = p.matcher(str).replaceAll("");
        }
        return resultStr;
    }

    /**
     * Intr thread
     */
    private class IntrThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (!isInterrupted()) {
                if (!mPSTNInitialize) {
                    return;
                }
                getIntr();
                mPSTNHandler.sendEmptyMessage(MSG_CMD_INTR);
                waitForTimeMS(1000);
            }
        }
    }

    private class SlaveDetThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (!isInterrupted()) {
                if (!mPSTNInitialize) {
                    return;
                }
                // A message is posted only on a change of the slave detect state, so each change
                // is handled once.
                slaveHandon = getSlaveHandOnDet();
                if (mSlaveHandonDet != slaveHandon) {
                    mSlaveHandonDet = slaveHandon;
                    mPSTNHandler.sendMessage(mPSTNHandler.obtainMessage(
                            MSG_CMD_SLAVE_DET, mSlaveHandonDet));
                }
                waitForTimeMS(1000);
            }
        }
    }

    /**
     * Message Handler
     */
    private Handler mPSTNHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_CMD_HANDON: { // handon
                handOnCtrl();
                forceUpdateStatus(1000);
                break;
            }
            case MSG_CMD_HANDOFF: { // handoff
                handOffCtrl();
                forceUpdateStatus(1000);
                break;
            }
            case MSG_CMD_DIAL: { // dial
                // Dialing forces no status update; the new state arrives with the next poll.
                String dialNumber = (String) msg.obj;
                handOnDialCtrl(dialNumber);
                break;
            }
            // Runs from the 1 s IntrThread poll, from forceUpdateStatus and from its own 3000 ms
            // re-post while ringing. It is the only place mStatus, mStatusLast and mStatusReport
            // change after start.
            case MSG_CMD_INTR: { // interruption
                mStatus = getPSTNStatus();
                // Inverted reading: true means the slave handset is off, that is,
                // getSlaveHandOnDet did not see '0'.
                mSlaveDetOffCurrent = !getSlaveHandOnDet();
                Log.d(TAG, "---MSG_CMD_INTR--- mStatus: " + mStatus
                        + " mStatusLast: " + mStatusLast + " mStatusReport: "
                        + mStatusReport + " mFreeStatusCurrentCheck: "
                        + mFreeStatusCurrentCheck + " mSlaveDetOffCurrent: "
                        + mSlaveDetOffCurrent);

                if (mStatus != 0x00 || !mSlaveDetOffCurrent) {
                    mFreeStatusCurrentCheck = 0;
                }

                // Values at or above 0x0A, such as 0xff, never count as a change. A change to free
                // is reported only while the slave handset is off.
                if (mStatus < 0x0A
                        && mStatus != mStatusLast) { // Ignore mStatus of error value
                    mStatusReport = mStatus;
                    if (mStatus != RCODE_STATUS_FREE) {
                        // Not free
                        mPSTNStatusListener.onStatusChanged(mStatusReport);
                    } else if (mSlaveDetOffCurrent
                            && mStatus == RCODE_STATUS_FREE) {
                        // Free
                        mPSTNStatusListener.onStatusChanged(mStatusReport);
                    }
                } else if (mSlaveDetOffCurrent
                        && mStatus == RCODE_STATUS_FREE) {
                    // An unchanged free status with the slave handset off is re-reported while
                    // mFreeStatusCurrentCheck stays below mFreeStatusTotalCheck (5).
                    mFreeStatusCurrentCheck++;
                    if (mFreeStatusCurrentCheck < mFreeStatusTotalCheck) {
                        mStatusReport = mStatus;
                        mPSTNStatusListener.onStatusChanged(mStatusReport);
                    }
                } else if (RCODE_STATUS_FAIL == mStatus) {
                    mStatusReport = mStatus;
                    mPSTNStatusListener.onStatusChanged(mStatusReport);
                }

                // While ringing, read the caller number and poll again in 3000 ms, on top of the 1
                // s thread poll.
                if (mStatus == RCODE_STATUS_RINGRING) {
                    getValidComingCallNum();
                    forceUpdateStatus(3000);
                }

                // Must stay last so the next message compares against this reading.
                mStatusLast = mStatus;
                break;
            }
            case MSG_CMD_VOLUME: { // adjust volume
                break;
            }
            case MSG_CMD_MUTE: { // open/mute mic
                break;
            }
            case MSG_CMD_SLAVE_DET: {
                boolean slaveDet = (Boolean) msg.obj;
                if (slaveDet) {
                    mPSTNStatusListener
                            .onStatusChanged(REPORT_STATUS_SLAVE_HANDON);
                } else {
                    // Slave handset put back: hand off the line
                    mPSTNHandler.sendEmptyMessage(MSG_CMD_HANDOFF);
                }
                break;
            }
            default: {
                break;
            }
            }
        }
    };
}
