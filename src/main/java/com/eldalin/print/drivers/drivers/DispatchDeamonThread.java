/*
 * Background daemon that asks HandlerDispatch every five minutes to rebuild dead printer worker
 * threads, until it is interrupted.
 */
package com.eldalin.print.drivers.drivers;

import com.eldalin.print.common.util.LogUtil;

public class DispatchDeamonThread extends Thread {
	private final String TAG = getClass().getSimpleName();
	/**
	 * 5 × 60 × 1000 = 300000 ms between checks.
	 */
	private final int CHECK_INTERVAL = 5 * 60 * 1000;

	private HandlerDispatch mHandlerDispatch = null;

	public DispatchDeamonThread(HandlerDispatch dispatch) {
		mHandlerDispatch = dispatch;
		// Daemon status lets the process exit without stopping this loop first.
		this.setDaemon(true);
	}

	@Override
	public void run() {
		while (!this.isInterrupted()) {
			LogUtil.i("PrinterServer", "{info:守护线程; position:" + TAG + "->run;}");
			try {
				if (null != mHandlerDispatch) {
					mHandlerDispatch.checkAllPrinterThread();
				}
				sleep(CHECK_INTERVAL);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// 恢复中断标志，使循环退出
				interrupt();
			}
		}
	}

}
