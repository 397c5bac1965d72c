/*
 * Serializable status record for one printer. It can be shown in lists through AdapterData and is
 * carried by bus events. status normally holds one of the three constants. The fields are
 * package-private, so code in the same package can set them without the setters.
 */
package com.eldalin.print.common.entity.bean;

import com.eldalin.print.common.entity.basic.AdapterData;

import java.io.Serializable;

public class PrinterStatusInfo implements AdapterData, Serializable {

	public static final int PRINTER_STATUS_NORMAL = 1;
	public static final int PRINTER_STATUS_CHECKING = -1;
	public static final int PRINTER_STATUS_DISCONNECTED = 7;

	/**
	 * A fixed serialVersionUID keeps serialized copies readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	String printerName;
	String printerIp;
	int status;
	int printDeviceType;//打印机类型
	boolean isUnable;

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public String getPrinterIp() {
		return printerIp;
	}

	public void setPrinterIp(String printerIp) {
		this.printerIp = printerIp;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPrintDeviceType() {
		return printDeviceType;
	}

	public void setPrintDeviceType(int printDeviceType) {
		this.printDeviceType = printDeviceType;
	}

	/**
	 * isUnable is false until setUnable is called.
	 */
	public boolean isUnable() {
		return isUnable;
	}

	public void setUnable(boolean isUnable) {
		this.isUnable = isUnable;
	}
}
