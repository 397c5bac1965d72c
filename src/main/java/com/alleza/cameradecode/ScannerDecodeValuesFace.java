/*
 * Defines integer codes for camera scanning: three decode-type values, two display modes and nine
 * message codes from 1001 to 1009.
 */
package com.alleza.cameradecode;

public class ScannerDecodeValuesFace {
	public static final int SCANNERCODE_TYPE_UNKNOWN = 0;
	public static final int SCANNERCODE_TYPE_HARDWARE = 1;
	public static final int SCANNERCODE_TYPE_SOFTWARE = 2;

	public static class SoftwareShowType {
		public static final int SHOW_NULL = 1;
		public static final int SHOW_PREVIEW = 2;
	}

	/**
	 * The message codes are consecutive from 1001, so none of them equals a decode-type or
	 * display-mode value.
	 */
	public static class SoftwareScanMessageType {
		public static final int MESSAGE_AUTO_FOCUS = 1001; // 自动聚焦
		public static final int MESSAGE_DECODE = 1002; // 开启解码
		public static final int MESSAGE_DECODE_FAILED = 1003; // 扫描失败
		public static final int MESSAGE_DECODE_SUCCEEDED = 1004; // 扫描成功
		public static final int MESSAGE_ENCODE = 1005;
		public static final int MESSAGE_ENCODE_FAILED = 1006;
		public static final int MESSAGE_QUIT = 1007; // 关闭软件解码扫描
		public static final int MESSAGE_RESTART_PREVIEW = 1008;
		public static final int MESSAGE_RETURN_SCAN_RESULT = 1009;
	}

	private static final String TAG = "FaceDetector.ScannerDecodeValuesFace";

}
