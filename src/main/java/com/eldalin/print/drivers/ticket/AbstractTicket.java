/*
 * Base class for print jobs handed to a GP_8XXX_Driver, carrying order, printer and trace details.
 * Subclasses supply the printing step, a class type, a display name and whether the job is stored.
 * Tickets sort by printTime, which defaults to creation time, so sorted collections put older jobs
 * first. isCMDToGetIID and isCMDToGetPointData default to false, and only command tickets override
 * them to mark a request that is not printable content.
 */
package com.eldalin.print.drivers.ticket;

import com.eldalin.print.drivers.driver.GP_8XXX_Driver;

import java.io.Serializable;

public abstract class AbstractTicket implements Serializable,Comparable<AbstractTicket>{
	private static final long serialVersionUID = 1L;
	public String orderNum = "";
	public Long orderTime;
	/**
	 * Milliseconds captured when the ticket is constructed; compareTo orders tickets by this
	 * value.
	 */
	public long printTime = System.currentTimeMillis();
	public int printerDeviceModel = 3;//用户选择打印机品牌型号
	public int printerDeviceType = 0;//打印机类型
	public String serialNumber="";
	public String identifier;
	public Integer businessType;//业务类型
	public String printerIp;
	public String tradeTableName;
	public String printerName;
	private String traceId;
	private String childTraceId;
	private String hardwareInformation;
	public abstract String doPrint(GP_8XXX_Driver driver);
	public abstract int getClassType();	
	public String uuid;
	public boolean isOpenTwinkle;
	public boolean isGetSecurityData;
	public String printPointName;

	Integer ringCount;

	public abstract boolean isNeedSaveInDB();

	String ticketName;

	/** 
	 * 打印小票类型名称
	 */
	public abstract String getTicketName();
	
	/**
	 * @Description: 当前是否是获取唯一编识别码
	 */
	public boolean isCMDToGetIID(){
		return false;
	}
	
	/**
	 * @Description: 当前是否是获取埋点数据
	 */
	public boolean isCMDToGetPointData(){
		return false;
	}
	
	/**
	 * Assigned lazily from the clock on the first call and then kept, so every later call returns
	 * the same text.
	 */
	public String getIdentifier() {
		if(null==identifier){
			identifier=System.currentTimeMillis()+"";
		}
		return identifier;
	};

	@Override
	public int compareTo(AbstractTicket another) {
		// Returns only the sign of the difference, because the long gap cast to int could overflow
		// and flip the order.
		long flag = printTime - another.printTime;
		if (flag > 0) {
			return 1;
		} else if (flag < 0) {
			return -1;
		} else {
			return 0;
		}
	}

	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public String getChildTraceId() {
		return childTraceId;
	}

	public void setChildTraceId(String childTraceId) {
		this.childTraceId = childTraceId;
	}

	public String getHardwareInformation() {
		return hardwareInformation;
	}

	public void setHardwareInformation(String hardwareInformation) {
		this.hardwareInformation = hardwareInformation;
	}
}
