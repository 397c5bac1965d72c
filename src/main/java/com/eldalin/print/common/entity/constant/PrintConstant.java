/*
 * Print-related constants and a helper that turns text into printer bytes, placed after a fixed
 * command prefix.
 */
package com.eldalin.print.common.entity.constant;

import java.io.UnsupportedEncodingException;

public class PrintConstant {
	private static String S_ENCODE_CHAR = "GB2312";// 编码
	public static String s_print_type = "s_print_type";// 打印任务的描述

	public static int s_error_reprint = 1;//是否为故障订单手动触发重打标识
	public static String s_error_reprint_hint = "故障订单手动触发重打";//故障订单手动触发重打提示

	public static String s_notification_center_reprint_hint = "通知中心手动触发重打";//通知中心手动触发重打提示

	public static byte[] getPrintBytes(String msg) {
		// 换行、初始化打印机、取消字体放大、左对齐
		byte[] bytes_0 = new byte[] {0x0a, 0x1b, 0x40, 0x1d, 0x21, 0x00, 0x1b, 0x61, 0x00 };
		byte[] bytes_msg = null;
		try {
			bytes_msg = msg.getBytes(S_ENCODE_CHAR);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] bytes_1 = null;
		// "AB" encodes to 2 bytes, so the result is 11 bytes: the 9-byte prefix followed by the
		// text. An empty message gives just the 9-byte prefix.
		if (bytes_msg != null && bytes_msg.length > 0) {
			bytes_1 = new byte[bytes_msg.length + bytes_0.length];
			System.arraycopy(bytes_0, 0, bytes_1, 0, bytes_0.length);
			System.arraycopy(bytes_msg, 0, bytes_1, bytes_0.length, bytes_msg.length);
		} else {
			bytes_1 = new byte[bytes_0.length];
			System.arraycopy(bytes_0, 0, bytes_1, 0, bytes_0.length);
		}
		return bytes_1;
	}
}
