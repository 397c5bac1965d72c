/*
 * Describes one fragment change on the main screen: the fragment, one of the three action codes, a
 * transition, a back-stack flag and four optional animation values. The constructor sets the core
 * values, setAction and setCustomAnimations adjust them later, and the getters pass everything to
 * the code that runs the transaction.
 */
package com.eldalin.print.common.entity.action;

import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * 主界面页面切换动作
 */
public class ActionPageChange {
	/** 添加Fragment */
	public static final int ACTION_ADD = 0;
	/** 替换Fragment */
	public static final int ACTION_REPLACE = 1;
	/** 移除Fragment */
	public static final int ACTION_REMOVE = 2;

	private Fragment fragment;
	private int transition = FragmentTransaction.TRANSIT_NONE;
	private boolean isAddToBackStack = true;
	private int action;
	/** 自定义动画 各个参数值 enter exit popEnter popExit */
	private int enter;
	private int exit;
	private int popEnter;
	private int popExit;

	/**
	 * As the only constructor, it always replaces the declared defaults of transition and
	 * isAddToBackStack, while the animation values stay 0 until setCustomAnimations runs.
	 */
	public ActionPageChange(int action, Fragment fragment, int transition, boolean isAddToBackStack) {
		this.action = action;
		this.fragment = fragment;
		this.transition = transition;
		this.isAddToBackStack = isAddToBackStack;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public boolean isAddToBackStack() {
		return isAddToBackStack;
	}

	public int getTransition() {
		return transition;
	}

	public int getAction() {
		return action;
	}
	
	public void setAction(int action) {
		this.action = action;
	}

	/** 设置FragmentTransaction_自定义动画 各个参数值 */
	public void setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
		this.enter = enter;
		this.exit = exit;
		this.popEnter = popEnter;
		this.popExit = popExit;
	}
	
	public int getEnter() {
		return enter;
	}

	public int getExit() {
		return exit;
	}

	public int getPopEnter() {
		return popEnter;
	}

	public int getPopExit() {
		return popExit;
	}

}
