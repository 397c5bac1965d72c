/*
 * Front end for barcode scanning that routes start, stop and trigger calls either to a
 * camera-based SoftwareScanCode instance or to the static HardwareScanCode serial scanner. The
 * choice is made on the first query by asking SoftwareDecodeScanner and is cached in a static
 * field; each new instance resets that cache, so detection runs again. The startSoftwareScanCode,
 * stopSoftwareScanCode, release, software-trigger and buzzer methods always go to the software
 * path, whatever the detected type. Results from either path reach the caller through
 * ScannerValueListener.onScannerValue.
 */
package com.jalsatra.onpos.scannermanager.scannerdecode;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.SurfaceHolder;

import com.jalsatra.onpos.scannermanager.scannermodules.SoftwareDecodeScanner;
import com.jalsatra.onpos.utils.Values;

/**
 * Scanner Class
 */
public class ScannerDecode {
    private static final String TAG = "ScannerManager.ScannerDecode";

    private Context mContext = null;
    /**
     * Cached scanner type, where 0 equals SCANNERCODE_TYPE_UNKNOWN and means not yet detected.
     * Because it is static, every instance shares it.
     */
    private static int mScannerType = 0;

    private SoftwareScanCode mSoftwareScanCode = null;

    public ScannerDecode(Context context) {
        Log.d(TAG, "onposmachine.jar Version: " + Values.getSDKVersion());
        mContext = context;
        // A SoftwareScanCode is created even when the hardware scanner turns out to be in use.
        mSoftwareScanCode = new SoftwareScanCode(context);
        mScannerType = 0;
    }
    
    public boolean isSoftwareDecodeScanner() {
        return ScannerDecodeValues.SCANNERCODE_TYPE_SOFTWARE == getScannerCodeType();
    }

    public int getScannerCodeType() {
        // Returns the cached value once it is set, so detection runs at most once between
        // constructions.
        if (0 != mScannerType) {
            return  mScannerType;
        }

        if (SoftwareDecodeScanner.isSoftwareDecodeScanner()) {
            mScannerType = ScannerDecodeValues.SCANNERCODE_TYPE_SOFTWARE;
        } else {
            mScannerType = ScannerDecodeValues.SCANNERCODE_TYPE_HARDWARE;
        }
        Log.d(TAG, "getScannerCodeType mScannerType: " + mScannerType);

        return  mScannerType;
    }

    // Callback Listen Function
    public interface ScannerValueListener {
        /**
         * Receives each decoded barcode as text; on the hardware path it is called on the reader
         * thread.
         */
        public void onScannerValue(String value);
    }

    /**
     * startScanCode, stopScanCode and doScanTrigger branch on the same cached type, so a start and
     * its matching stop reach the same scanner.
     */
    public void startScanCode(ScannerValueListener listener) {
        if (isSoftwareDecodeScanner()) {
            Log.d(TAG, "startScanCode Software Scanner");
            mSoftwareScanCode.startSoftwareScanCode(listener);
        } else {
            Log.d(TAG, "startScanCode Hardware Scanner");
            HardwareScanCode.startHardwareScanCode(listener);
        }
    }
    

    public void stopScanCode() {
        if (isSoftwareDecodeScanner()) {
            Log.d(TAG, "stopScanCode Software Scanner");
            mSoftwareScanCode.stopSoftwareScanCode();
        } else {
            Log.d(TAG, "stopScanCode Hardware Scanner");
            HardwareScanCode.stopHardwareScanCode();
        }
    }

    public void doScanTrigger() {
        if (isSoftwareDecodeScanner()) {
            Log.d(TAG, "doScanTrigger Software Scanner");
            mSoftwareScanCode.doSoftwareScanTrigger();
        } else {
            Log.d(TAG, "doScanTrigger Hardware Scanner");
            HardwareScanCode.doTrigger();
        }
    }

    public void startSoftwareScanCode(final ScannerValueListener listener,
                                      final int showType,
                                      final SurfaceTexture previewSurfaceTexture,
                                      final SurfaceHolder previewSurfaceHolder,
                                      final AssetFileDescriptor previewAssetFileDescriptor,
                                      final boolean isPortrait) {
        // Passes every argument through unchanged to the software scanner.
        mSoftwareScanCode.startSoftwareScanCode(listener, showType,
                                        previewSurfaceTexture,
                                        previewSurfaceHolder,
                                        previewAssetFileDescriptor,
                                        isPortrait);
    }

    public void startSoftwareScanCode(final ScannerValueListener listener,
                                      final int showType,
                                      final SurfaceTexture previewSurfaceTexture,
                                      final SurfaceHolder previewSurfaceHolder,
                                      final AssetFileDescriptor previewAssetFileDescriptor,
                                      final boolean isPortrait,
                                      final int cameraID) {
        mSoftwareScanCode.startSoftwareScanCode(listener, showType,
                                        previewSurfaceTexture,
                                        previewSurfaceHolder,
                                        previewAssetFileDescriptor,
                                        isPortrait,
                                        cameraID);
    }

    public void startSoftwareScanCode(final ScannerValueListener listener,
                                      final SurfaceHolder previewSurfaceHolder) {
        // Fills in defaults: a preview shown on the given holder, no SurfaceTexture or asset
        // descriptor, and landscape orientation.
        mSoftwareScanCode.startSoftwareScanCode(listener, ScannerDecodeValues.SoftwareShowType.SHOW_PREVIEW,
                                        null, //SurfaceTexture
                                        previewSurfaceHolder,
                                        null, //AssetFileDescriptor
                                        false); //isPortrait
    }

    public void stopSoftwareScanCode() {
        mSoftwareScanCode.stopSoftwareScanCode();
    }

    public void releaseSoftwareScanCode() {
        mSoftwareScanCode.doSoftwareScanRelease();
    }

    public void doSoftwareScanTrigger() {
        mSoftwareScanCode.doSoftwareScanTrigger();
    }

    public void enableSoftwareScanBuzzer(final boolean enable) {
        // Only the software scanner's buzzer setting is changed; the hardware path is not
        // involved.
        mSoftwareScanCode.enableHardwareBuzzer(enable);
    }
}
