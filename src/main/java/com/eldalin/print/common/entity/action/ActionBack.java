package com.eldalin.print.common.entity.action;

/**
 * 返回事件
 */
public class ActionBack{	
	
}
