/*
 * Ticket with class type 1 that prints nothing and is never stored; its name is read from
 * PrinterClassType.PRINTER_NAME at index 1, so that array needs at least two entries.
 */
package com.eldalin.print.drivers.ticket;

import com.eldalin.print.drivers.driver.GP_8XXX_Driver;
import com.eldalin.print.drivers.drivers.PrinterClassType;

public class CheckTicket extends AbstractTicket {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean isNeedSaveInDB() {
		return false;
	}

	@Override
	public String getTicketName() {
		return PrinterClassType.PRINTER_NAME[getClassType()];
	}

	@Override
	public String doPrint(GP_8XXX_Driver driver) {
		return null;
	}

	@Override
	public int getClassType() {
		return 1;
	}

}
