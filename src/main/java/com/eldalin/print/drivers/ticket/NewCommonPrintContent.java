/*
 * Groups a list of NewCommonTicket objects under one uuid.
 */
package com.eldalin.print.drivers.ticket;

import java.util.ArrayList;

public class NewCommonPrintContent {
	public ArrayList<NewCommonTicket> newTicketList;
	public String uuid;
}
