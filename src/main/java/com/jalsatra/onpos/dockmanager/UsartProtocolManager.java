/*
 * Wraps a bound Android service, reached through the IUsartProtocolManager Binder interface, that
 * drives a dock board: MCU and SPI flash queries and updates, the printer, cash box, LEDs, buzzer,
 * scan LED, Wi-Fi probe and related settings. attach() sends a bind request, and the
 * ServiceConnection callback later fills the volatile mService; detach() unbinds and clears that
 * state. Because the connection arrives asynchronously, callers check isServiceReady() or use
 * ensureUsartProtocolManagerAttached() before calling the forwarding methods. Each forwarding
 * method checks mService for null, makes the remote call, and logs any RemoteException. On no
 * service or failure it returns a fixed fallback, such as -1, false, an empty string, null, a
 * fresh DockBatteryInfo, or true for getPrinterCutterStatus.
 */
package com.jalsatra.onpos.dockmanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.UserHandle;
import android.util.Log;

import com.jalsatra.onpos.utils.Values;

/**
 * Holds one binding per instance. mAttached records that a bind request succeeded, and mService
 * records that the connection has actually arrived, so the two can disagree while a bind is
 * pending.
 */
public class UsartProtocolManager {
    private static final String TAG = "UsartProtocolManager";

    /**
     * Used for both binding and unbinding; unbindService must get the same context and
     * ServiceConnection that were used to bind.
     */
    private Context mContext = null;
    /**
     * Set from the return value of bindServiceAsUser, so it can be true while mService is still
     * null, between the bind request and onServiceConnected.
     */
    private boolean mAttached = false;
    /**
     * Written by the connection callbacks and by detach(), and read by the polling loop in
     * ensureUsartProtocolManagerAttached() on another thread; volatile makes each write visible to
     * that loop without a lock.
     */
    public volatile IUsartProtocolManager mService;

    /**
     * Monitor the connection of Binder service.
     */
    private ServiceConnection mUsartProtocolServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface turns the raw IBinder into the typed interface, returning a local object
            // if the service is in-process or a Binder proxy otherwise; from here isServiceReady()
            // reports true.
            mService = IUsartProtocolManager.Stub.asInterface(service);
            Log.d(TAG, "mUsartProtocolServiceConnection connect.");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only mService is cleared. The binding stays registered until detach() unbinds it, and
            // the next attach() binds again because mService is null.
            mService = null;
            Log.d(TAG, "mUsartProtocolServiceConnection disconnect.");
        }
    };

    /**
     * Only stores the context; no binding happens until attach() is called.
     */
    public UsartProtocolManager(Context context) {
        Log.d(TAG, "onposmachine.jar Version: " + Values.getSDKVersion());
        mContext = context;
    }

    /**
     * Connect to UsartProtocol service.
     *
     * @return UsartProtocol service connection result.
     */
    public boolean attach() {
        // Avoid re-connection. Only allow one connection.
        if (mAttached && null != mService) {
            Log.w(TAG, "UsartProtocolManager attach already.");
            return true;
        }

        // Also reached when mAttached is true but mService is still null, so a call made before
        // onServiceConnected arrives, or after the service died, issues the bind request again.
        Intent intent = new Intent();
        intent.setAction("com.jalsatra.usartprotocol.server.AIDL_SERVICE");
        // Setting the package makes the intent explicit; Android rejects implicit intents for
        // service binding since API 21.
        intent.setPackage("com.jalsatra.usartprotocol.server");
        // BIND_AUTO_CREATE starts the service if it is not running. A true result means only that
        // the bind was accepted; mService stays null until onServiceConnected runs on the main
        // thread.
        mAttached = mContext.bindServiceAsUser(intent, mUsartProtocolServiceConnection, Context.BIND_AUTO_CREATE, UserHandle.OWNER);
        if (!mAttached) {
            Log.e(TAG, "unable to bind UsartProtocolService");
        }

        Log.d(TAG, "UsartProtocolManager attach final.");
        // Reports the bind request, not readiness, so a true result does not yet allow remote
        // calls.
        return mAttached;
    }

    public void detach() {
        // Prevent from disconnect not exist service.
        if (!mAttached) {
            Log.w(TAG, "UsartProtocolManager detach already.");
            return;
        }

        // Disconnect the Binder Service.
        mContext.unbindService(mUsartProtocolServiceConnection);
        mAttached = false;
        mService = null;
        Log.d(TAG, "UsartProtocolManager detach final.");
    }

    /**
     * True only between onServiceConnected and either onServiceDisconnected or detach(). Every
     * forwarding method relies on this same null test.
     */
    public boolean isServiceReady() {
        return null != mService;
    }

    /**
     * Synchronized so two threads cannot run the bind-and-wait loop at once. It blocks the caller
     * with sleeps, and the connection callback is delivered on the main thread, so this must be
     * called off the main thread or the wait never ends.
     */
    public synchronized boolean ensureUsartProtocolManagerAttached() {
        if (isServiceReady()) {
            return true;
        }

        // Try to bind up to 100 times; once bound, wait until the service is connected.
        int retryCount = 100;
        // Each failed bind costs one 100 ms sleep, so after 100 failures, about 10 seconds, the
        // method gives up and returns false.
        while (retryCount > 0 && !isServiceReady()) {
            // Once a bind is accepted, the method commits to waiting for the connection instead of
            // counting further retries.
            if (attach()) {
                // This wait has no time limit; if the service never connects, the calling thread
                // keeps polling every 100 ms.
                while (!isServiceReady()) {
                    SystemClock.sleep(100);
                }
                return true;
            }
            --retryCount;
            SystemClock.sleep(100);
        }

        return false;
    }

    /* 获取MCU芯片ID */
    public int getNormalMCUChipID() {
        // -1 is the result when the service is not connected or the remote call throws
        // RemoteException.
        int mcuChipID = -1;
        try {
            if (null != mService) {
                mcuChipID = mService.getNormalMCUChipID();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getNormalMCUChipID : " + e);
        }
        return mcuChipID;
    }

    /* 获取MCU芯片ID */
    public int getMCUChipID() {
        int mcuChipID = -1;
        try {
            if (null != mService) {
                mcuChipID = mService.getMCUChipID();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getMCUChipID : " + e);
        }
        return mcuChipID;
    }

    /* 获取MCU软件版本 */
    public int getMCUVersion() {
        int mcuVersion = -1;
        try {
            if (null != mService) {
                mcuVersion = mService.getMCUVersion();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getMCUVersion : " + e);
        }
        return mcuVersion;
    }

    /**
     * False here covers three cases: no service, a failed call, or the service reporting a
     * mismatch.
     */
    public boolean verifyMCUMagicNumber() {
        boolean result = false;
        try {
            if (null != mService) {
                result = mService.verifyMCUMagicNumber();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in verifyMCUMagicNumber : " + e);
        }
        return result;
    }

    /**
     * isReset is passed through unchanged; what it triggers is decided entirely by the service.
     */
    public boolean doMCUCheckAndUpdate(boolean isReset) {
        boolean result = false;
        try {
            if (null != mService) {
                result = mService.doMCUCheckAndUpdate(isReset);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in doMCUCheckAndUpdate : " + e);
        }
        return result;
    }

    public long getSPIFlashMagicNumber() {
        // A long fallback of -1 keeps the "no answer" result apart from any unsigned 32-bit value
        // the service could return in a long.
        long spiflash_magic_num = -1;
        try {
            if (null != mService) {
                spiflash_magic_num = mService.getSPIFlashMagicNumber();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getSPIFlashMagicNumber : " + e);
        }
        return spiflash_magic_num;
    }

    /* 获取固件文件名版本 */
    public String getSPIFlashFileNameVersion() {
        // The empty string is returned when there is no service or the call fails, so callers
        // treat "" as "unknown".
        String spiflashFNVer = "";
        try {
            if (null != mService) {
                spiflashFNVer = mService.getSPIFlashFileNameVersion();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getSPIFlashFileNameVersion : " + e);
        }
        return spiflashFNVer;
    }

    /* 获取主板机器ID信息 */
    public String getSPIFlashMachineID() {
        String spiflashID = "";
        try {
            if (null != mService) {
                spiflashID = mService.getSPIFlashMachineID();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getSPIFlashMachineID : " + e);
        }
        return spiflashID;
    }

    /* 设置主板机器ID信息 */
    public boolean setSPIFlashMachineID(String source) {
        boolean result = false;
        try {
            if (null != mService) {
                result = mService.setSPIFlashMachineID(source);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in setSPIFlashMachineID : " + e);
        }
        return result;
    }

    /* 获取BT六字节MAC */
    public String getSPIFlashBTMAC() {
        String spiflashMAC = "";
        try {
            if (null != mService) {
                spiflashMAC = mService.getSPIFlashBTMAC();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getSPIFlashBTMAC : " + e);
        }
        return spiflashMAC;
    }

    /* 设置BT六字节MAC */
    public boolean setSPIFlashBTMAC(String source) {
        boolean result = false;
        try {
            if (null != mService) {
                result = mService.setSPIFlashBTMAC(source);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in setSPIFlashBTMAC : " + e);
        }
        return result;
    }

    public boolean doSPIFlashCheckAndUpdate(boolean isReset) {
        boolean result = false;
        try {
            if (null != mService) {
                result = mService.doSPIFlashCheckAndUpdate(isReset);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in doSPIFlashCheckAndUpdate : " + e);
        }
        return result;
    }

    /**
     * 设置打开钱箱
     *
     * @param nData  毫秒数，时间 ＝ nData *10毫秒
     * @return 设置成功失败
     */
    public boolean openCashBox(int nData) {
        boolean result = false;
        try {
            if (null != mService) {
                result = mService.openCashBox(nData);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in openCashBox : " + e);
        }
        return result;
    }

    /**
     * 设置打开LED灯
     *
     * @param which       0为LED1，1为LED2
     * @param status      开关
     * @param time_ms_on  打开时间
     * @param time_ms_off 关闭时间
     * @param count       闪烁次数
     * @return 设置成功失败
     */
    public boolean setLED(int which, boolean status, int time_ms_on, int time_ms_off, int count) {
        boolean result = false;
        try {
            if (null != mService) {
                result = mService.setLED(which, status, time_ms_on, time_ms_off, count);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in setLED : " + e);
        }
        return result;
    }

    /**
     * 设置打蜂鸣器
     *
     * @param status        开关
     * @param time_ms_on    打开时间
     * @param time_ms_off   关闭时间
     */
    public boolean openBuzzer(int which, boolean status, int time_ms_on, int time_ms_off) {
        boolean result = false;
        try {
            if (null != mService) {
                result = mService.openBuzzer(which, status, time_ms_on, time_ms_off);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in openBuzzer : " + e);
        }
        return result;
    }

    /**
     * 设置主板是否连接喇叭
     *
     * @param isSpeak 主板语音是否外放
     * @return 设置成功
     */
    public boolean setSpeakIO(boolean isSpeak) {
        boolean result = false;
        try {
            if (null != mService) {
                result = mService.setSpeakIO(isSpeak);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in setSpeakIO : " + e);
        }
        return result;
    }

    /**
     * nTime is forwarded unchanged with isOpen; false means the service refused, was not
     * connected, or the call failed.
     */
    public boolean setScanLED(boolean isOpen, int nTime) {
        boolean result = false;
        try {
            if (null != mService) {
                result = mService.setScanLED(isOpen, nTime);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in setScanLED : " + e);
        }
        return result;
    }

    /**
     * 发送打印信息
     *
     * @param byData    打印字节指令（75拼8位）
     * @return 设置成功失败
     */
    public boolean doPrint(byte[] byData) {
        boolean result = false;
        try {
            if (null != mService) {
                result = mService.doPrint(byData);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in doPrint : " + e);
        }
        return result;
    }

    /**
     * 发送打印信息
     *
     * @param byData    打印字节指令（75拼8位）
     * @return 设置成功失败
     */
    public boolean doPrintNew(byte[] byData) {
        boolean result = false;
        try {
            if (null != mService) {
                result = mService.doPrintNew(byData);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in doPrintNew : " + e);
        }
        return result;
    }

    /**
     * 发送打印信息(UTF8字库)
     *
     * @param byData    打印字节指令（75拼8位）
     * @return 设置成功失败
     */
    public boolean doPrintUTF8(byte[] byData) {
        boolean result = false;
        try {
            if (null != mService) {
                result = mService.doPrintUTF8(byData);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in doPrintUTF8 : " + e);
        }
        return result;
    }

    /**
     * 发送打印信息(UTF8字库)
     *
     * @param byData    打印字节指令（75拼8位）
     * @return 设置成功失败
     */
    public boolean doPrintUTF8New(byte[] byData) {
        boolean result = false;
        try {
            if (null != mService) {
                result = mService.doPrintUTF8New(byData);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in doPrintUTF8New : " + e);
        }
        return result;
    }

    /**
     * flag is forwarded alongside the data without interpretation on this side.
     */
    public boolean doPrintUTF8NewFlag(int flag, byte[] byData) {
        boolean result = false;
        try {
            if (null != mService) {
                result = mService.doPrintUTF8NewFlag(flag, byData);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in doPrintUTF8NewFlag : " + e);
        }
        return result;
    }

    /**
     * 发送图片打印
     *
     * @param byData    图片数据，图片宽度必须为384
     * @return 成功与否
     */
    public boolean doPrintBmp(byte[] byData) {
        boolean result = false;
        try {
            if (null != mService) {
                result = mService.doPrintBmp(byData);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in doPrintBmp : " + e);
        }
        return result;
    }

    /**
     * 红外检测是否运用
     */
    public boolean setInfraredDetection(boolean isDetection) {
        boolean result = false;
        try {
            if (null != mService) {
                result = mService.setInfraredDetection(isDetection);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in setInfraredDetection : " + e);
        }
        return result;
    }

    /*******************************************************************************
     * 0:打印缓存数据正常  1:正在打印。  2:纸将尽  4:开盖  8:其他错误。  16:纸将尽和正在打印  17:纸将尽并正在打印并报错
     * 32:开盖并正在打印 33:开盖并且正在打印并报错  64:缺纸  128:通讯异常
     ********************************************************************************/
    public int getPrinterStatusWithoutWarning() {
        int ret = -1;
        try {
            if (null != mService) {
                ret = mService.getPrinterStatusWithoutWarning();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getPrinterStatusWithoutWarning : " + e);
        }
        return ret;
    }

    /**
     * @return 串口是否通讯正常
     */
    public boolean doUsartTest(byte mStatus[]) {
        boolean result = false;
        try {
            if (null != mService) {
                result = mService.doUsartTest(mStatus);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in doUsartTest : " + e);
        }
        return result;
    }

    /**
     * getDockBatteryInfo  返回DockBatteryInfo
     * @return DockBatteryInfo
     */
    public DockBatteryInfo getDockBatteryInfo() {
        // With no service, or when the call fails, the caller gets an object built by the no-arg
        // constructor rather than null.
        DockBatteryInfo info = new DockBatteryInfo();
        try {
            if (null != mService) {
                info = mService.getDockBatteryInfo();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getDockBatteryInfo : " + e);
        }
        return info;
    }

    /**
     * -1 does not match any of the isMCUStatus* checks below, so a missing service reads as none
     * of those states.
     */
    public int getMCUStatus() {
        int ret = -1;
        try {
            if (null != mService) {
                ret = mService.getMCUStatus();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getMCUStatus : " + e);
        }
        return ret;
    }

    /**
     * 设置mcu的工作状态
     */
    public void setMCUStatus(int nStatus) {
        // Returns nothing, so a missing service or failed call is visible only in the log.
        Log.d(TAG, "do setMCUStatus status: " + nStatus);
        try {
            if (null != mService) {
                mService.setMCUStatus(nStatus);
            } else {
                Log.w(TAG, "setMCUStatus status:" + nStatus + ", but mService is null.");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in setMCUStatus : " + e);
        }
    }

    /**
     * These checks compare exact values, not bit masks. For example, nStatus 0x0B is neither 0x01,
     * 0x0A nor 0x11, so all three return false.
     */
    public boolean isMCUStatusNormal(int nStatus) {
        return 0x01 == nStatus;
    }

    public boolean isMCUStatusMCUUpdateFail(int nStatus) {
        return 0x0A == nStatus;
    }

    public boolean isMCUStatusSPIFlashUpdateFail(int nStatus) {
        return 0x11 == nStatus;
    }

    /**
     * mcu是否准备好
     */
    public boolean getMCUReady() {
        boolean result = false;
        try {
            if (null != mService) {
                result = mService.getMCUReady();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getMCUReady : " + e);
        }
        return result;
    }

    /**
     * The result is true as soon as the remote call returns without exception; this wrapper does
     * not read any value from the service.
     */
    public boolean setMCUReady(boolean isReady) {
        Log.d(TAG, "do setMCUStatus ready: " + isReady);
        boolean result = false;
        try {
            if (null != mService) {
                mService.setMCUReady(isReady);
                result = true;
            } else {
                Log.w(TAG, "setMCUReady ready:" + isReady + ", but mService is null.");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in setMCUReady : " + e);
        }
        return result;
    }

    /**
     * 获取打印机状态 0:打印缓存数据正常  1:正在打印。  2:纸将尽  4:开盖  8:其他错误。  16:纸将尽和正在打印  17:纸将尽并正在打印并报错
     * 32:开盖并正在打印 33:开盖并且正在打印并报错  64:缺纸  128:通讯异常
     *
     * @return 打印机状态
     */
    public int getPrinterStatus() {
        int ret = -1;
        try {
            if (null != mService) {
                ret = mService.getPrinterStatus();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getPrinterStatus : " + e);
        }
        return ret;
    }

    /**
     * 获取切刀状态
     *
     * @return 是否复位成功,0代表成功，1代表失败。
     */
    public boolean getPrinterCutterStatus() {
        // Unlike the other boolean getters, the fallback here is true, so with no service
        // connected or a failed call this method returns true.
        boolean ret = true;
        try {
            if (null != mService) {
                ret = mService.getPrinterCutterStatus();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getPrinterCutterStatus : " + e);
        }
        return ret;
    }

    /**
     * 获取缓存大小
     *
     * @return 缓存大小
     */
    public int getPrinterBufferSize() {
        // -1 marks no service or a failed call; any real buffer size comes only from the service.
        int ret = -1;
        try {
            if (null != mService) {
                ret = mService.getPrinterBufferSize();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getPrinterBufferSize : " + e);
        }
        return ret;
    }

    /**
     * 获取硬件版本
     *
     * @return 硬件版本
     */
    public int getDockHWVersion() {
        int ret = -1;
        try {
            if (null != mService) {
                ret = mService.getDockHWVersion();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getDockHWVersion : " + e);
        }
        return ret;
    }

    /**
     * 获取feed key值
     *
     * @return feed key值 0～1
     */
    public int getFeedKeyValue() {
        // -1 lies outside the documented 0-1 range, so it signals no service or a failed call.
        int ret = -1;
        try {
            if (null != mService) {
                ret = mService.getFeedKeyValue();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getFeedKeyValue : " + e);
        }
        return ret;
    }

    /*
         * 获取芯片ID信息
         */
    public int getSPIFlashChipID() {
        int spiflashChipId = -1;
        try {
            if (null != mService) {
                spiflashChipId = mService.getSPIFlashChipID();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getSPIFlashChipID : " + e);
        }
        return spiflashChipId;
    }

    /**
     * 验证MCU固件是否有MCU文件名版本信息（自带MCU文件名版本信息就返回ture,反之，没带则返回false）
     *
     * @return 带带MCU文件名版本信息为ture
     */
    public boolean checkMCUFileNameVersion() {
        boolean result = false;

        try {
            if (null != mService) {
                result = mService.checkMCUFileNameVersion();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in checkMCUFileNameVersion : " + e);
        }
        return result;
    }

    /**
     * 验证是否有固件文件名版本信息（自带固件文件名版本信息就返回ture,反之，没带则返回false）
     *
     * @return 带带固件文件名版本信息为ture
     */
    public boolean checkSPIFlashFileNameVersion() {
        boolean result = false;

        try {
            if (null != mService) {
                result = mService.checkSPIFlashFileNameVersion();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in checkSPIFlashFileNameVersion : " + e);
        }
        return result;
    }

    /* 验证SPIFlash第二部分硬件版本是否正确 */
    public long getSPIFlashSecondMagicNumber() {
        long spiflash_magic_num = -1;
        try {
            if (null != mService) {
                spiflash_magic_num = mService.getSPIFlashSecondMagicNumber();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getSPIFlashSecondMagicNumber : " + e);
        }
        return spiflash_magic_num;
    }

    /* 获取固件文件名版本 */
    public String getSPIFlashSecondFileNameVersion() {
        String spiflashFNVer = "";
        try {
            if (null != mService) {
                spiflashFNVer = mService.getSPIFlashSecondFileNameVersion();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getSPIFlashSecondFileNameVersion : " + e);
        }
        return spiflashFNVer;
    }

    /**
     * 自动检测更新SPIFlash
     *
     * @param forceRest true，立即重启Dock板子
     * @return false=升级程序没有开始执行，true=升级程序已经开始执行
     */
    public boolean doSPIFlashSecondCheckAndUpdate(boolean forceRest) {
        boolean result = false;
        try {
            if (null != mService) {
                result = mService.doSPIFlashSecondCheckAndUpdate(forceRest);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in doSPIFlashSecondCheckAndUpdate : " + e);
        }
        return result;
    }

    /**
     * 获取打印机版本号
     *
     * @return 打印机版本号
     */
    public String getPrinterVendorAndVersion() {
        String result = "";
        try {
            if (null != mService) {
                result = mService.getPrinterVendorAndVersion();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getPrinterVendorAndVersion : " + e);
        }
        return result;
    }

    /**
     * 返回mcu flash大小
     * @return FlashSize
     */
    public long getMCUFlashSize() {
        long MCUFlashsize = -1;

        try {
            if (null != mService) {
                MCUFlashsize = mService.getMCUFlashSize();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getMCUFlashSize : " + e);
        }
        return MCUFlashsize;
    }

    /*
         * 验证MCU-FLASH区域完整性（包括刷入的是错的bin文件;也包括分区表被破坏，升级程序无法区分两个分区）
         * @return true为验证正确
         */
    public boolean checkMCUFlashIntegrity() {
        // Returns straight from inside the try; every other path falls through to false. Unlike
        // most getters, the missing-service case also logs a warning.
        try {
            if (null != mService) {
                return mService.checkMCUFlashIntegrity();
            } else {
                Log.w(TAG, "checkMCUFlashIntegrity, but mService is null.");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in checkMCUFlashIntegrity : " + e);
        }
        return false;
    }

    /**
     * 行走
     *
     * @param isFeed false,不走纸 true 走纸
     * @return 走纸步数
     */
    public int doCutterStep(boolean isFeed, int count) {
        // -1 marks no service or failure, so any step count reported by the service is kept apart
        // from that case.
        int result = -1;
        try {
            if (null != mService) {
                result = mService.doCutterStep(isFeed, count);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in doCutterStep : " + e);
        }
        return result;
    }

    /**
     * 设置第二个屏幕背光
     *
     * @param isOpen 是否打开背光
     * @return 是否成功
     */
    public boolean setSecondScreenBL(boolean isOpen) {
        boolean result = false;
        try {
            if (null != mService) {
                result = mService.setSecondScreenBL(isOpen);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in setSecondScreenBL : " + e);
        }
        return result;
    }

    /**
     * 获取Wifi探针模式的数据
     *
     * @return 探针数据是否成功 WifiProbeData
     */
    public WifiProbeData[] getWifiProbeData() {
        // null when there is no service or the call fails, so callers must null-check before
        // iterating.
        WifiProbeData[] wifiProbeDatas = null;
        try {
            if (null != mService) {
                wifiProbeDatas = mService.getWifiProbeData();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getWifiProbeData : " + e);
        }
        return wifiProbeDatas;
    }

    /**
     * 获取探针状态
     *
     * @return 探针状态 0：不支持1：开启2：关闭
     */
    public int doGetWifiProbeStatus() {
        // -1 is outside the documented 0-2 states, so it means the status could not be read.
        int result = -1;
        try {
            if (null != mService) {
                result = mService.doGetWifiProbeStatus();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in doGetWifiProbeStatus : " + e);
        }
        return result;
    }

    /**
     * 设置探针状态
     *
     * @param nStatus 0：不支持1：开启2：关闭
     *
     * @return 设置状态是否成功
     */
    public boolean doSetWifiProbeStatus(int nStatus) {
        // nStatus is not checked against the documented 0-2 range before it is sent.
        boolean result = false;
        try {
            if (null != mService) {
                result = mService.doSetWifiProbeStatus(nStatus);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in doSetWifiProbeStatus : " + e);
        }
        return result;
    }

    /**
     * 获取打印机当前电机开启温度
     * return 打印机电机开启温度
     */
    public int getPrinterHeaterTemperature() {
        // -1 means no reading; it is not a temperature from the service.
        int ret = -1;
        try {
            if (null != mService) {
                ret = mService.getPrinterHeaterTemperature();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getPrinterHeaterTemperature : " + e);
        }
        return ret;
    }

    /**
     * 检查打印机切刀
     * return 打印机切刀是否OK
     */
    public boolean checkPrinterCutter() {
        boolean ret = false;
        try {
            if (null != mService) {
                ret = mService.checkPrinterCutter();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in checkPrinterCutter : " + e);
        }
        return ret;
    }

    /**
         * 设置feedKey是否使能 true 为使能，false为关闭
         */
    public boolean setFeedKeyEnable(boolean isEnable) {
        boolean result = false;
        try {
            if (null != mService) {
                result = mService.setFeedKeyEnable(isEnable);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in setFeedKeyEnable : " + e);
        }
        return result;
    }

    /**
         * 获取 蜂鸣器是否使能
         */
    public int getBuzzerEnable() {
        // Returns an int rather than a boolean, with -1 as the no-service or failure value.
        int ret = -1;
        try {
            if (null != mService) {
                ret = mService.getBuzzerEnable();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getBuzzerEnable : " + e);
        }
        return ret;
    }

    /**
         * 设置蜂鸣器使能
         */
    public boolean setBuzzerEnable(boolean isEnable) {
        boolean result = false;
        try {
            if (null != mService) {
                result = mService.setBuzzerEnable(isEnable);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in setBuzzerEnable : " + e);
        }
        return result;
    }

    /**
         * 设置FeedKey是否使能
         * 除去suffixType以外，其他的都传作为输入数据
         * @param suffixType = 0 ,  suffixData = 0:失能 1：使能
         * @param suffixType = 1 ,  suffixData = 0:失能 1：使能
         * @return 执行的错误返回 0为正确 1为错误
         */
    public int doCommonSetting(int suffixType, int suffixData) {
        // -1 is separate from the documented 0 and 1 results and means the call never reached the
        // service or failed.
        int ret = -1;
        try {
            if (null != mService) {
                ret = mService.doCommonSetting(suffixType, suffixData);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in doCommonSetting : " + e);
        }
        return ret;
    }

    /**
         * 获取打印机监控数据
         *
         * @return PrinterErpData
         */
    public PrinterErpData getPrinterErpData() {
        // null when there is no service or the call fails, unlike getDockBatteryInfo, which falls
        // back to a new object.
        PrinterErpData printData = null;
        try {
            if (null != mService) {
                printData = mService.getPrinterErpData();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getPrinterErpData : " + e);
        }
        return printData;
    }

    /**
     * 复位打印机监控数据
     *
     * @return 打印机监控数据是否复位成功,0代表成功，1代表失败。
     */
    public boolean resetPrinterErpData() {
        // False covers both a failed reset and a missing or failed connection.
        boolean ret = false;
        try {
            if (null != mService) {
                ret = mService.resetPrinterErpData();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in resetPrinterErpData : " + e);
        }
        return ret;
    }

    /**
     * 打印后走纸动作
     *
     * @param count  走纸行数
     * @return 是否成功
     */
    public int doStepAfterPrint(int count) {
        // -1 when there is no service or the call fails; count is forwarded unchanged.
        int result = -1;
        try {
            if (null != mService) {
                result = mService.doStepAfterPrint(count);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in doStepAfterPrint : " + e);
        }
        return result;
    }
}
