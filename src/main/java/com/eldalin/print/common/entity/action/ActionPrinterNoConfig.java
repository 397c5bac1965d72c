package com.eldalin.print.common.entity.action;

/**
 * 打印机未配置事件
 */
public class ActionPrinterNoConfig{
	
}
