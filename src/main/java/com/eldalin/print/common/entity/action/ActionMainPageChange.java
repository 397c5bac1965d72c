package com.eldalin.print.common.entity.action;

/**
 * 主页面切换消息
 */
public class ActionMainPageChange {
	
}
