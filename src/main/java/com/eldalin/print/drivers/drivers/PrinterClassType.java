/*
 * Maps stored class type numbers to ticket classes for JSON parsing and to display names.
 */
package com.eldalin.print.drivers.drivers;

import com.eldalin.print.drivers.ticket.CheckTicket;
import com.eldalin.print.drivers.ticket.NewCommonTicket;

public class PrinterClassType {
    
    /**
     * Each value indexes both arrays below.
     */
    public static final int NewCommonTicket = 0;//通用单
    public static final int CheckTicket = 1;//测试打印机连接状态单
    
    //类
    public final static Class[] PRINTER_CLASS = {
        NewCommonTicket.class,
        CheckTicket.class
    };
    
    //名称
    public final static String[] PRINTER_NAME = {
        "通用单",
        "测试打印机连接状态单"
    };

}
