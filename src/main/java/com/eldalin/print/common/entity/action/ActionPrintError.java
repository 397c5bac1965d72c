package com.eldalin.print.common.entity.action;

/**
 * 打印错误事件
 */
public class ActionPrintError{
	
}
