/*
 * Integer constants shared by the scanner package: scanner type codes, where 0 is the value
 * ScannerDecode treats as not yet detected, message codes 1001 to 1009 for the software scanner,
 * and the preview show types.
 */
package com.jalsatra.onpos.scannermanager.scannerdecode;

public class ScannerDecodeValues {
    private static final String TAG = "ScannerManager.ScannerDecodeValues";

    public static final int SCANNERCODE_TYPE_UNKNOWN = 0;
    public static final int SCANNERCODE_TYPE_HARDWARE = 1;
    public static final int SCANNERCODE_TYPE_SOFTWARE = 2;

    public static class SoftwareScanMessageType {
        public static final int MESSAGE_AUTO_FOCUS = 1001;
        public static final int MESSAGE_DECODE = 1002;
        public static final int MESSAGE_DECODE_FAILED = 1003;
        public static final int MESSAGE_DECODE_SUCCEEDED = 1004;
        public static final int MESSAGE_ENCODE = 1005;
        public static final int MESSAGE_ENCODE_FAILED = 1006;
        public static final int MESSAGE_QUIT = 1007;
        public static final int MESSAGE_RESTART_PREVIEW = 1008;
        public static final int MESSAGE_RETURN_SCAN_RESULT = 1009;
    }

    public static class SoftwareShowType {
        public static final int SHOW_NULL = 1;
        /**
         * SHOW_PREVIEW is the show type that ScannerDecode's SurfaceHolder-only start passes.
         */
        public static final int SHOW_PREVIEW = 2;
    }
}
