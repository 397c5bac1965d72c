/*
 * Command ticket requesting tracking data: it prints nothing, is never stored, reports class type
 * -1 and answers true to isCMDToGetPointData.
 */
package com.eldalin.print.drivers.ticket;

import com.eldalin.print.drivers.driver.GP_8XXX_Driver;

/***
 * @Description:获取埋点数据小票
 */
public class AliGetIIDPrinterPointDataTicket extends AbstractTicket {

	@Override
	public boolean isNeedSaveInDB() {
		return false;
	}

	@Override
	public String getTicketName() {
		return "获取埋点数据";
	}

	@Override
	public String doPrint(GP_8XXX_Driver driver) {

		return null;
	}

	@Override
	public int getClassType() {
		return -1;
	}

	/**** 当前是否是获取埋点数据 */
	@Override
	public boolean isCMDToGetPointData() {
		return true;
	}

}
