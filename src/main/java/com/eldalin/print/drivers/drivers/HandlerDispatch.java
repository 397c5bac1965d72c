/*
 * Routes print tickets to per-printer worker threads and reschedules stored tickets for
 * reprinting. Messages reach handleMessage on this handler's looper: ADD_ONE and ADD_MANY carry
 * ticket objects, and RUN carries an identifier that is reloaded from the database. Each ticket's
 * printer IP is resolved by getDispatchedHandler to a HandlerPrintRunning on its own
 * HandlerThread, and the ticket is posted there. The thread and handler lists are kept parallel by
 * index under syncObj, and DispatchDeamonThread calls checkAllPrinterThread to rebuild any slot
 * whose thread has died.
 */
package com.eldalin.print.drivers.drivers;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.eldalin.print.common.db.DBManager;
import com.eldalin.print.common.db.entity.PrintInfo;
import com.eldalin.print.common.entity.constant.PrintConstant;
import com.eldalin.print.common.util.JsonUtil;
import com.eldalin.print.common.util.LogUtil;
import com.eldalin.print.drivers.ticket.AbstractTicket;
import com.eldalin.print.drivers.ticket.NewCommonTicket;
import com.eldalin.print.printdot.enums.ProcessType;
import com.eldalin.print.printdot.service.PrintDotService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HandlerDispatch extends Handler {
	private final String TAG = "HandlerDispatch";
	/**
	 * Values of Message.what handled in handleMessage; any other value does nothing.
	 */
	public final static int RUN = 1;
	public static final int ADD_ONE = 2;
	public static final int ADD_MANY = 4;

	/**
	 * Lock shared by getDispatchedHandler and checkAllPrinterThread, which run on different
	 * threads and both rewrite the lists below.
	 */
	private final Object syncObj = new Object();
	// 线程和handle集合
	private List<HandlerThread> mThreadList = new ArrayList<>();
	/**
	 * Index i here and in mThreadList names the same worker: the handler at i runs on the looper
	 * of the thread at i.
	 */
	private List<HandlerPrintRunning> mHandlerList = new ArrayList<>();
	/**
	 * Printer IP to slot index; entries are never removed, so its size counts every distinct IP
	 * seen.
	 */
	private HashMap<String, Integer> mMap = new HashMap<>();

	public HandlerDispatch(Looper loop) {
		super(loop);
	}

	@Override
	public void handleMessage(Message msg) {
		// Exceptions from any branch are caught and printed so that one bad message does not end
		// this handler's looper thread.
		try {
			super.handleMessage(msg);
			switch (msg.what) {
			case RUN:
				run(msg);
				break;
			case ADD_ONE:
				addOne(msg);
				break;
			case ADD_MANY:
				addMany(msg);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 放入任务队列，检查handler，设置延迟时间
	 * 
	 * @param msg
	 */
	private void addOne(Message msg) {
		if (msg.obj == null)
			return;
		AbstractTicket ticket = (AbstractTicket) msg.obj;
		HandlerPrintRunning handle = getDispatchedHandler(ticket.printerIp);
		if (handle != null) {
			// The status is set to ADD_QUEUE before posting, so it reports queuing and not the
			// print outcome.
			PrintDotService.updateTicketPrintStatus(ticket.identifier,
					ProcessType.ADD_QUEUE, "");
			LogUtil.i("PrinterServer", "{uuid:" + ticket.uuid + "; orderNum:"
					+ ticket.orderNum + "; identifier:"
					+ ticket.getIdentifier() + "; ticketName:"
					+ ticket.getTicketName() + "; printerIP:" + ticket.printerIp
					+"; info:发送消息addOne; "
					+ "position:" + TAG + "->addOne;}");
			// The delay is printTime minus now; a print time already past gives a negative delay,
			// which Handler treats as zero, so the ticket runs at once.
			handle.sendMessageDelayed(generateMessage(ticket),
					generatePrintDelayTime(ticket.printTime));
			handle.aliPerformTask.setPerformTask(true);
		}
	}

	/**
	 * 将数据放入线程队列中
	 * 
	 * @param msg
	 *            票据列表
	 */
	@SuppressWarnings("unchecked")
	private void addMany(Message msg) {
		if (msg.obj == null)
			return;
		// Each ticket is routed by its own printer IP, so one list can fan out to several workers.
		List<AbstractTicket> list = (ArrayList<AbstractTicket>) msg.obj;
		for (int i = 0; i < list.size(); i++) {
			AbstractTicket ticket = list.get(i);
			HandlerPrintRunning handle = getDispatchedHandler(ticket.printerIp);
			if (handle != null) {
				PrintDotService.updateTicketPrintStatus(ticket.identifier,
						ProcessType.ADD_QUEUE, "");
				// Unlike addOne, these tickets are queued with zero delay and their printTime is
				// not used.
				handle.sendMessageDelayed(generateMessage(ticket), 0);
				handle.aliPerformTask.setPerformTask(true);
				LogUtil.i("PrinterServer", "{uuid:" + ticket.uuid + "; orderNum:"
						+ ticket.orderNum + "; identifier:"
						+ ticket.getIdentifier() + "; ticketName:"
						+ ticket.getTicketName() + "; printerIP:" + ticket.printerIp
						+"; info:延迟发送时间=0秒; "
						+ "position:" + TAG + "->addMany;}");
			}
		}
	}

	/**
	 * 根据标识从数据库取出票据，重新分发打印
	 * 
	 * @param msg
	 */
	private void run(Message msg) {

		// msg.obj is the identifier string; msg.arg1 selects the error-reprint variant checked
		// below.
		if (msg.obj == null || null == mHandlerList)
			return;
		String identifier = (String) msg.obj;
		try {
			PrintInfo printInfo = DBManager.getDefault().getPrintInfoService()
					.getPrintInfoByIndentifer(identifier);
			if (printInfo != null) {
				LogUtil.i("PrinterServer", "{uuid:" + printInfo.getUuid()
						+ "; orderNum:" + printInfo.getOrderNum()
						+ "; identifier:" + printInfo.getIndentifer()
						+ "; ticketName:" + printInfo.getTicketName()
						+ "; printerIP:" + printInfo.getIp()
						+";info:printInfo不为null; position:" + TAG + "->run;}");

				String printContent = printInfo.getContent();
				int classType = printInfo.getClassType();
				// The stored class type indexes PrinterClassType.PRINTER_CLASS: 0 parses a
				// NewCommonTicket and 1 a CheckTicket; an index outside the array throws and lands
				// in the catch below.
				AbstractTicket ticket = (AbstractTicket) JsonUtil
						.jsonToObject(printContent,
								PrinterClassType.PRINTER_CLASS[classType]);
				if (ticket != null) {
					ticket.setHardwareInformation(printInfo
							.getHardwareInformation());
					String printerIP = ticket.printerIp;
					LogUtil.i("PrinterServer", "{uuid:" + ticket.uuid
							+ "; orderNum:" + ticket.orderNum + "; identifier:"
							+ ticket.getIdentifier() + "; ticketName:"
							+ printInfo.getTicketName() + "; printerIP:"
							+ printInfo.getIp() +";info:成功从数据库中获取票据数据; position:" + TAG + "->run;}");
					HandlerPrintRunning handle = getDispatchedHandler(printerIP);
					// The stored record's status is set to 3 before the ticket is posted to its
					// worker.
					DBManager.getDefault().getPrintInfoService()
							.updatePrintStatus(ticket.getIdentifier(), 3);
					// For an error reprint of a NewCommonTicket, the hint bytes go in front of the
					// content: a 12-byte hint and 100 content bytes give a 112-byte array, hint at
					// 0 to 11 and content at 12 to 111.
					if (ticket instanceof NewCommonTicket
							&& msg.arg1 == PrintConstant.s_error_reprint) {
						NewCommonTicket commonTicket = (NewCommonTicket) ticket;
						byte[] oldBytes = commonTicket.getContentBytes();
						byte[] errorBytes = PrintConstant.getPrintBytes(PrintConstant.s_error_reprint_hint);
						byte[] newBytes = new byte[oldBytes.length
								+ errorBytes.length];
						System.arraycopy(errorBytes, 0, newBytes, 0,
								errorBytes.length);
						System.arraycopy(oldBytes, 0, newBytes,
								errorBytes.length, oldBytes.length);
						commonTicket.setContentBytes(newBytes);
						
						handle.sendMessageDelayed(
								generateMessage(commonTicket),
								generatePrintDelayTime(commonTicket.printTime));
					} else {
						handle.sendMessageDelayed(generateMessage(ticket),
								generatePrintDelayTime(ticket.printTime));
					}
					handle.aliPerformTask.setPerformTask(true);
				}
			} else {
				// With no stored record for this identifier, nothing is reprinted and only a log
				// line is written.
				LogUtil.i("PrinterServer", "{uuid:" + identifier
						+ "; info:在打印服务里重新打印故障订单,原始数据已经被删除; position:" + TAG
						+ "->run;}");
			}
		} catch (Exception e) {
			LogUtil.e("PrinterServer", "{uuid:" + identifier
					+ "; info:获取票据数据异常,分发打印数据错误信息=" + e.getMessage() + "; position:"
					+ TAG + "->run;}"+"//n--------------------------print end-----------------------------");
			e.printStackTrace();
		}
	}

	/**
	 * Passing null to removeCallbacksAndMessages matches every pending message and callback on
	 * each worker.
	 */
	private void clean() {
		for (HandlerPrintRunning handle : mHandlerList) {
			if (null != handle) {
				handle.removeCallbacksAndMessages(null);
			}
		}
	}

	/**
	 * Stops every worker looper first, then clears the handlers' queues; both lists keep their
	 * entries.
	 */
	public void quit() {
		if (null != mThreadList && mThreadList.size() > 0) {
			for (HandlerThread thread : mThreadList) {
				thread.quit();
			}
		}
		clean();
	}

	/**
	 * 根据打印时间产生相对于当前时间的延迟
	 * 
	 * @param printTime
	 * @return
	 */
	private long generatePrintDelayTime(long printTime) {
		// Example: a printTime of now plus 3000 ms gives a delay of 3000 ms.
		return printTime - System.currentTimeMillis();
	}

	private Message generateMessage(AbstractTicket ticket) {
		Message msg = Message.obtain();
		msg.obj = ticket;
		return msg;
	}

	/**
	 * 获取打印机线程handler
	 * 
	 * @param printerIP
	 * @return
	 */
	private HandlerPrintRunning getDispatchedHandler(String printerIP) {
		// A stored slot is reused only while that index exists in mHandlerList. Otherwise the IP
		// gets mMap.size() % 5. Example: the sixth distinct IP gets 5 % 5 = 0 and shares the first
		// printer's thread.
		// The lock guards against checkAllPrinterThread, which replaces slots from the watchdog
		// thread.
		synchronized (syncObj) {
			int index = -1;
			if (mMap.containsKey(printerIP) && mHandlerList.size() > mMap.get(printerIP)) {
				index = mMap.get(printerIP);
			} else {
				index = mMap.size() % 5;
				mMap.put(printerIP, index);
			}
			HandlerPrintRunning mHandler = null;
			if (index > -1 && mHandlerList.size() > index) {
				mHandler = mHandlerList.get(mMap.get(printerIP));
			}
			// A new worker is built both when the slot is empty and when its looper thread has
			// ended; getLooper on the started thread blocks until that looper exists.
			if (mHandler == null || !mHandler.getLooper().getThread().isAlive()) {
				// handle中的线程已经结束
				if (mHandler != null
						&& !mHandler.getLooper().getThread().isAlive()) {
					LogUtil.i("PrinterServer", "{printerIP:" + printerIP
							+ "; info:HandlerPrintRunning,index=" + index
							+ "的线程已停止; position:" + TAG
							+ "->getDispatchedHandler;}");
				}
				HandlerThread thread = new HandlerThread("Print Thread index "
						+ index);
				thread.start();
				mHandler = new HandlerPrintRunning(thread.getLooper());
				LogUtil.i("PrinterServer", "{printerIP:" + printerIP
						+ "; info:新建HandlerPrintRunning线程,index=" + index + "; "
						+ "position:" + TAG + "->getDispatchedHandler;}");
				// An existing slot is replaced in place in both lists so their indices stay
				// aligned; otherwise the new pair is appended at the end.
				if (index < mHandlerList.size()) {
					mThreadList.remove(index);
					mThreadList.add(index, thread);
					mHandlerList.remove(index);
					mHandlerList.add(index, mHandler);
				} else {
					mThreadList.add(thread);
					mHandlerList.add(mHandler);
				}
			}
			return mHandler;
		}
	}

	/**
	 * 守护线程调用方法，线程已停止则重建
	 */
	void checkAllPrinterThread() {
		// Holding syncObj keeps getDispatchedHandler from reading a slot while it is being
		// replaced.
		if (null != mHandlerList) {
			synchronized (syncObj) {
				for (int i = 0; i < mHandlerList.size(); i++) {
					HandlerPrintRunning handle = mHandlerList.get(i);
					LogUtil.i("PrinterServer", "{info:检查所有打印线程,handler:" + handle + "; "
							+ "position:" + TAG
							+ "->checkAllPrinterThread;}");
					// A slot is rebuilt when its handler is null, has no looper, or its looper
					// thread is no longer alive.
					if (null == handle || handle.getLooper() == null
							|| !handle.getLooper().getThread().isAlive()) {
						createThread(i);
					}
				}
			}
		}
	}

	/**
	 * 创建打印异常中止的线程
	 * 
	 * @param index
	 */
	private void createThread(int index) {
		// The caller must hold syncObj and pass an index that exists in both lists, because the
		// old entries are removed before the new ones are inserted.
		HandlerThread thread = new HandlerThread("Print Thread index " + index);
		thread.start();
		HandlerPrintRunning mHandler = new HandlerPrintRunning(
				thread.getLooper());
		LogUtil.i("PrinterServer", "{info:创建线程index=" + index + ",新handler="
				+ mHandler + "; position:" + TAG + "->createThread;}");
		mThreadList.remove(index);
		mThreadList.add(index, thread);
		mHandlerList.remove(index);
		mHandlerList.add(index, mHandler);
	}

}
