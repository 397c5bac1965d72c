package com.eldalin.print.common.entity.constant;

/**
 * Codes are neither contiguous nor grouped by series, so compare against the constants, never
 * against ranges.
 */
public interface PrinterDeviceModel
{
    /** KR系列打印*/
    int PRINTER_KR_P510=0;  //KR系列-标签
    int PRINTER_KR_P310=1;  //KR系列-小票
    int PRINTER_KR_P610=2;  //KR系列-小票
    int PRINTER_KR_P1010=5; //KR系列-标签
    int PRINTER_KR_P110=7; //KR系列-标签P110
    int PRINTER_KR_P110_NEW=12; //KR系列-标签P110
    int PRINTER_KR_P210=8;   //KR系列-标签P210
    int PRINTER_KR_P810=9;   //KR系列-标签P810
    int PRINTER_WP_300I=11;
    /** USB打印*/
    int PRINTER_OTHER=3;    //公版打印
    int USB_LABEL_PRINTER=4;  //USB-标签
    int USB_RECEIPT_PRINTER=6;  //USB-小票
    int PRINTER_XP_236B=13;
    int PRINTER_RP_326_UE=14;
    int PRINTER_RP_850=15;
    int PRINTER_RP_310=16;


    /** 自有硬件打印*/
    int PRINTER_OWN_DP900=101; //DP900自有打印
}
