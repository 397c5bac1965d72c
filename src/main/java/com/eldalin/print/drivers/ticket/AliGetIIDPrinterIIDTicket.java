/*
 * Command ticket asking the printer for its identification code: it prints nothing, is never
 * stored, reports class type -1 and answers true to isCMDToGetIID.
 */
package com.eldalin.print.drivers.ticket;

import com.eldalin.print.drivers.driver.GP_8XXX_Driver;

/***
 * 
 *@Description:获取唯一识别码小票
 */
public class AliGetIIDPrinterIIDTicket extends AbstractTicket{
	
	@Override
	public boolean isNeedSaveInDB() {
		return false;
	}

	@Override
	public String getTicketName() {
		return "获取风控唯一编识码";
	}

	@Override
	public String doPrint(GP_8XXX_Driver driver) {
		
		return null;
	}

	@Override
	public int getClassType() {
		return -1;
	}
	/**
	 * @Description: 获取风控编码
	 */
	@Override
	public boolean isCMDToGetIID() {
		return true;
	}
	
}
