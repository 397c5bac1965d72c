/*
 * Picks a printer driver for a ticket from where the printer is and from its device type and model
 * codes. It then initialises that driver with the ticket's hardware information and returns it,
 * falling back to the generic GP_8XXX driver when no specific case applies.
 */
package com.eldalin.print.drivers.driver;

import android.text.TextUtils;

import com.eldalin.lib.NetWorkUtil;
import com.eldalin.print.PrintApplication;
import com.eldalin.print.common.entity.constant.PrinterDeviceModel;
import com.eldalin.print.common.util.DeviceUtil;
import com.eldalin.print.drivers.ticket.AbstractTicket;

public class DriverFactory {
	private DriverFactory() {
	}
	
    private static final String TAG = DriverFactory.class.getSimpleName();

    public static GP_8XXX_Driver getDriverByTicket(AbstractTicket ticket) {
        // This default is what gets returned if anything in the selection below throws, because
        // the catch leaves it in place.
        GP_8XXX_Driver driver = new GP_8XXX_Driver();
        try {
            // The local branch needs both checks. The ticket's printer IP must equal this device's
            // own IPv4 address, and DeviceUtil must report device type 2; the shared CITAQ
            // instance is then reused rather than creating a new object.
            if (TextUtils.equals(NetWorkUtil.getLocalIpv4Address(PrintApplication.getInstance()), ticket.printerIp)
                    && DeviceUtil.getDeviceType() == 2) {// 本地CITAQ打印机
                driver = CITAQ_Print_Driver.getInstance();
            } else {
                // Device type 1 selects a label driver, with model 16 getting its own class. Any
                // other type is treated as a receipt printer and chosen by model code.
                if (ticket.printerDeviceType == 1) {
                    if (ticket.printerDeviceModel == 16)
                        driver = new GP_RP_310_Label_Driver();
                    else
                        driver = new GP_Label_Driver();
                } else {
                    if (ticket.printerDeviceModel == 11) {// 300i
                        driver = new GP_Receipt_300I_Driver();
                    } else if (ticket.printerDeviceModel == 12) {
                        driver = new GP_New_P110_Driver();
                    } else if (ticket.printerDeviceModel == 101) {//dp900
                        driver = new GP_Receipt_dp900_Driver();
                    } else if (ticket.printerDeviceModel == PrinterDeviceModel.USB_RECEIPT_PRINTER) {// ip: "vendorId_productId"
                        driver = new GP_Usb_Receipt_Driver();
                    } else {
                        driver = new GP_8XXX_Driver();
                    }
                }
            }
        } catch (Exception e) {
        }
        // Initialisation sits outside the try, so it runs on whichever driver was picked,
        // including the fallback.
        driver.initPrint(ticket.getHardwareInformation());
        return driver;
    }
}
