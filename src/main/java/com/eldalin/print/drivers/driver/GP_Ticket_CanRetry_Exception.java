/*
 * Carries a message and a printer state code up to GP_8XXX_State_Exception unchanged, as its own
 * type that callers can catch separately.
 */
package com.eldalin.print.drivers.driver;

/**
 * 这个类所代异常都是可继续重试的情况。
 */
public class GP_Ticket_CanRetry_Exception extends GP_8XXX_State_Exception {
	
	private static final long serialVersionUID = 1L;

	/**
	 * 构造函数
	 * @param detailMessage
	 * @param state
	 */
	public GP_Ticket_CanRetry_Exception(String detailMessage,int state) {
		super(detailMessage,state);
	}

}
