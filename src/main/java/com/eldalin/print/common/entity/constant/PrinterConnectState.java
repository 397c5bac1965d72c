package com.eldalin.print.common.entity.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 打印机连接状态
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PrinterConnectState {
    /**
     * 初始化状态
     */
    int STATE_NONE = 0;
    /**
     * 正常
     */
    int STATE_NORMAL = 1;
    /**
     * 系统异常（与打印机交涉时出现异常）
     */
    int STATE_SYSTEM_ERROR = 999;
    /**
     * 没有找到打印机
     */
    int STATE_NOT_FOUND = 6;
    /**
     * 需要打开打印机顶盖（打印机卡纸或缺纸时提示顶盖需要打开）
     */
    int STATE_TOP_COVER_OPEN = 3;
    /**
     * 需要放纸（打印机缺纸时提示）
     */
    int STATE_PAPER_NEED = 5;
    /**
     * 打印机未开机，打开打印机电源
     */
    int STATE_IO_EXCEPTION = 7;
    /**
     * 超时（连接标签打印机成功，但是与打印机通讯超时）
     */
    int STATE_CONNECT_TIMEOUT = 10;
    /**
     * 需要按下打印机按键
     */
    int STATE_PRESS_PAPER_BUTTON = 11;
    /**
     * 打印机故障(可能是：硬件故障，驱动板故障，电机线圈异常，纸张未减到正常大小)
     */
    int STATE_PRINTER_ERROR = 13;
    /**
     * 连接服务器失败（表示连接USB打印机失败）
     */
    int STATE_CONNECT_SERVER_FAIL = 14;
    /**
     * 温度超出范围（打印机温度过高）
     */
    int STATE_TEMPERATURE_OVER_RANGE = 15;
    /**
     * 打印机正在打印
     */
    int STATE_PRINTER_PRINTING = 16;
    /**
     * 打印机卡纸
     */
    int STATE_LOCK_PAPER = 17;
    /**
     * 打印机暂停打印
     */
    int STATE_PAUSE_PRINT = 18;
    /**
     * 打印机主机错误，请联系检修
     */
    int STATE_HOST_ERROR = 19;
    /**
     * 读超时（连接标签打印机成功，但是与打印机之间读取超时）
     */
    int STATE_READ_TIMEOUT = 20;
    /**
     * 消费小票打印机断开
     */
    int STATE_TICKET_OUTPUT_ERROR = 9;
    /**
     * 消费小票打印机超时
     */
    int STATE_TICKET_OUTPUT_TIME_OUT = 21;

    /**
     * 消费小票打印未打印
     */
    int STATE_TICKET_OUTPUT_NOT_PRINT = 22;

    /**
     * 消费小票写异常
     */
    int STATE_TICKET_OUTPUT_WRITE_EXCEPTION = 23;

    /**
     * 消费小票IO异常
     */
    int STATE_TICKET_OUTPUT_IO_EXCEPTION = 24;
}
