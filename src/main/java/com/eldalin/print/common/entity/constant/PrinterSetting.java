/*
 * Defines integer printer status codes as static constants, from STATE_INIT at -1 and STATE_NONE
 * at 0 through STATE_PRINTER_ERROR at 13. They cover readiness, busy, cover, cutter, paper,
 * connection, timeout and kitchen-ticket conditions.
 */
package com.eldalin.print.common.entity.constant;

import java.io.Serializable;

/**
 * Implements Serializable though it holds only static constants, so an instance carries no state
 * of its own.
 */
public class PrinterSetting implements Serializable{


    /**
     * 打印机需要初始化
     */
    public static final int STATE_INIT=-1;
    /**
     * 打印机正常
     */
	public static final int STATE_NORMAL = 1;
	/**
	 * 打印缓存不足
	 */
	public static final int STATE_BUFFER_SHORTAGE = 8;
	/**
	 * 打印超时
	 */
	public static final int STATE_TICKET_OUTPUT_ERROR = 9;
	/**
	 * 机器正忙
	 */
	public static final int STATE_BUSY = 2;
	/**
	 * 没有初始状态
	 */
	public static final int STATE_NONE = 0;
	/**
	 * 机盖不关
	 */
	public static final int STATE_TOP_COVER_OPEN = 3;
	/**
	 * 切刀故障
	 */
	public static final int STATE_CUTTER_ERROR = 4;
	/**
	 * 缺纸
	 */
	public static final int STATE_PAPER_NEED = 5;
	/**
	 * 打印机不存在
	 */
	public static final int STATE_NOT_FOUND = 6;
	/**
	 * 打印连接失败
	 */
	public static final int STATE_CONNECTED_ERROR = 7;

    /**
     * 打印机超时
     */
    public static final int STATE_PRINTER_CONNECT_TIMEOUT = 10;

    /**
     * 厨房联站提示按纸
     */
    public static final int STATE_PRINTER_PRESS_PAPER_BUTTON = 11;

    /**
     * 厨房联无状态
     */
    public static final int STATE_PRINTER_NO_STATE = 12;
    /**
     * 无错误状态的错误
     */
    public static final int STATE_PRINTER_ERROR = 13;

}
