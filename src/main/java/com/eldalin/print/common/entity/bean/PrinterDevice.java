/*
 * Serializable printer configuration: address, device name, a user-chosen name, a usage kind, an
 * enable flag, and ring, paper-size and model settings. getDeviceName prefers the user-chosen
 * name, and clone builds a separate object with the same field values.
 */
package com.eldalin.print.common.entity.bean;

import java.io.Serializable;

/**
 * 打印机配置
 */
public class PrinterDevice implements Serializable {

	private Long id;

	private String address;// 设备地址

	private String deviceName;// 设备名

	private String pointName;// 自定义名称

	private int printKind;// 打印机用途

	private Integer enableFlag;

	public Integer isOpenRing;

	public Integer paperSize;
	public Integer printerDeviceModel;
	public Integer ringCount;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDeviceName() {
		// A name made only of spaces counts as unset: a pointName of "  " yields deviceName, while
		// "Kitchen" yields "Kitchen".
		if (pointName != null && !pointName.trim().equals("")) {
			return pointName;
		}
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getPrintKind() {
		return printKind;
	}

	public void setPrintKind(int printKind) {
		this.printKind = printKind;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public Integer getEnableFlag() {
		return enableFlag;
	}

	public void setEnableFlag(Integer enableFlag) {
		this.enableFlag = enableFlag;
	}

	/**
	 * 复制方法
	 */
	@Override
	public PrinterDevice clone() {
		// All fields are copied, including isOpenRing, paperSize, printerDeviceModel and ringCount.
		PrinterDevice printer = new PrinterDevice();
		if (getId() != null) {
			printer.id = this.id;
		}
		if (getAddress() != null) {
			printer.address = this.address;
		}
		// Reads the field rather than getDeviceName, so the copy keeps the raw device name and not
		// the user-chosen one.
		if (this.deviceName != null) {
			printer.deviceName = this.deviceName;
		}
		if (getPointName() != null) {
			printer.pointName = this.pointName;
		}
		// printKind is a primitive int, so it is copied with no null check.
		printer.printKind = this.printKind;
		if (getEnableFlag() != null) {
			printer.enableFlag = this.enableFlag;
		}
		printer.isOpenRing = this.isOpenRing;
		printer.paperSize = this.paperSize;
		printer.printerDeviceModel = this.printerDeviceModel;
		printer.ringCount = this.ringCount;
		return printer;
	}
}
