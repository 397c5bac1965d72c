/*
 * Integer codes for printer models and connection kinds, plus negative print-callback error codes
 * and a log tag.
 */
package com.eldalin.print.manager;

public class PrintOpenConstants {
    /**
     * These fields are not final, so any code can reassign them at runtime.
     */
    public static int PRINTER_KR_P310 = 0x01;
    public static int PRINTER_KR_P610 = 0x02;
    public static int PRINTER_OTHER = 0x03;
    /** 标签打印 */
    public static int USB_LABEL_PRINTER = 0x04;
    public static int PRINTER_KR_P1010 = 0x05;
    /**
     * Having no initializer, this code holds 0, the only printer code with that value.
     */
    public static int PRINTER_KR_P510;
    public static int USB_RECEIPT_PRINTER = 0x06;
    public static int PRINTER_KR_P110 = 0x07;
    public static int PRINTER_KR_P210 = 0x08;
    public static int PRINTER_KR_P810 = 0x09;
    /** ICL58打印机 */
    public static int PRINTER_GP_BLUETOOTH_ICL58 = 10;
    public static int PRINTER_WP_300I = 11;
    public static int PRINTER_KR_P110_NEW = 12;
    public static int PRINTER_XP_236B = 13;
    public static int PRINTER_RP_326_UE = 14;
    public static int PRINTER_RP_850 = 15;
    public static int PRINTER_RP_310 = 16;


    /**
     * The negative values cannot clash with the printer codes, which run from 0 to 16.
     */
    public static int PRINT_CALLBACK_ERR_CODE = -1;
    public static int PRINT_CALLBACK_SAVE_DB_ERROR = -2;

    public static final String PRINT_OPEN_SDK_TAG = "PRINT_OPEN_SDK_TAG";
}
