/*
 * Serializable record tying a ticket id to a process stage and a message; the constructor sets the
 * public fields without checks, so any of them may be null.
 */
package com.eldalin.print.printdot.bean;

import com.eldalin.print.printdot.enums.ProcessType;

import java.io.Serializable;

public class TicketPrintProcessInfo implements Serializable {
    public String ticketId;
    public ProcessType processType;
    public String message;

    public TicketPrintProcessInfo(String ticketId, ProcessType processType, String message) {
        this.ticketId = ticketId;
        this.processType = processType;
        this.message = message;
    }
}
