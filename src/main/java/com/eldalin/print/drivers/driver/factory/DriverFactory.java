/*
 * Picks the printer driver for a ticket from the printer's address, device type and model. It
 * falls back to the default GP_8XXX driver when no rule matches or the checks throw.
 */
package com.eldalin.print.drivers.driver.factory;

import android.text.TextUtils;

import com.eldalin.lib.NetWorkUtil;
import com.eldalin.print.PrintApplication;
import com.eldalin.print.common.util.DeviceUtil;
import com.eldalin.print.drivers.driver.CITAQ_Print_Driver;
import com.eldalin.print.drivers.driver.GP_8XXX_Driver;
import com.eldalin.print.drivers.driver.GP_Label_Driver;
import com.eldalin.print.drivers.driver.GP_New_P110_Driver;
import com.eldalin.print.drivers.driver.GP_RP_310_Label_Driver;
import com.eldalin.print.drivers.driver.GP_Receipt_300I_Driver;
import com.eldalin.print.drivers.ticket.AbstractTicket;

public class DriverFactory {

    private static final String TAG = "DriverFactory";

    private DriverFactory() {

    }

	public static GP_8XXX_Driver getDriverByTicket(AbstractTicket ticket){
		// Created up front so that an exception anywhere below, which is swallowed, still yields a
		// usable default driver.
		GP_8XXX_Driver promisePrintDriver = new GP_8XXX_Driver();
		try {
            // Checked first: a ticket whose printer IP equals this device's local IPv4 address
            // gets the shared CITAQ instance when getDeviceType returns 2, whatever the ticket's
            // type or model.
            if (TextUtils.equals(NetWorkUtil.getLocalIpv4Address(PrintApplication.getInstance()), ticket.printerIp)
                    && DeviceUtil.getDeviceType() == 2) {
				promisePrintDriver = CITAQ_Print_Driver.getInstance();
			} else if (ticket.printerDeviceType == 1) {
				if (ticket.printerDeviceModel == 16){
					promisePrintDriver = new GP_RP_310_Label_Driver();
				}else{
					promisePrintDriver = new GP_Label_Driver();
				}
			}else{
			    // Example: printerDeviceType 0 with model 12 gives GP_New_P110_Driver, while type
			    // 1 with model 12 gives GP_Label_Driver.
			    if(ticket.printerDeviceModel == 11){
			        promisePrintDriver = new GP_Receipt_300I_Driver();
			    } else if (ticket.printerDeviceModel == 12) {
                    promisePrintDriver = new GP_New_P110_Driver();
                } else {
                    promisePrintDriver = new GP_8XXX_Driver();
                }
            }
		} catch (Exception e) {
		}
		return promisePrintDriver;
	}

}
