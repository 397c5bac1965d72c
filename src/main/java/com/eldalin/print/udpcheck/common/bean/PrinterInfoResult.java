/*
 * Holds the outcome of checking one printer: the address and MAC found now, a status flag, a type
 * code and the PrinterInfo that was checked. Each constructor leaves the fields it does not take
 * at their defaults, false for status and 0 for typeCode, and printer null in the no-argument
 * form.
 */
package com.eldalin.print.udpcheck.common.bean;

public class PrinterInfoResult {
    /**
     * newIp and newMac are stored exactly as given; no format check is made on either value.
     */
    private String newIp;
    private String newMac;
    private boolean status;
    private int typeCode;
    private PrinterInfo printer;
    /**
     * Marked transient, so Java serialization leaves it out.
     */
    private transient boolean delete;

    public PrinterInfoResult() {
    }

    public PrinterInfoResult(String newIp, String newMac, PrinterInfo printer) {
        this.newIp = newIp;
        this.newMac = newMac;
        this.printer = printer;
    }

    public PrinterInfoResult(String newIp, String newMac, boolean status, PrinterInfo printer) {
        this.newIp = newIp;
        this.newMac = newMac;
        this.status = status;
        this.printer = printer;
    }

    public PrinterInfoResult(String newIp, String newMac, boolean status, int typeCode, PrinterInfo printer) {
        this.newIp = newIp;
        this.newMac = newMac;
        this.status = status;
        this.typeCode = typeCode;
        this.printer = printer;
    }

    public String getNewIp() {
        return newIp;
    }

    public void setNewIp(String newIp) {
        this.newIp = newIp;
    }

    public String getNewMac() {
        return newMac;
    }

    public void setNewMac(String newMac) {
        this.newMac = newMac;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public PrinterInfo getPrinter() {
        return printer;
    }

    public void setPrinter(PrinterInfo printer) {
        this.printer = printer;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
