/*
 * Collects print jobs stored with a failed status and broadcasts the ones not yet reported, as
 * JSON strings in one Intent. getDefault lazily creates the single instance, and its constructor
 * starts a HandlerThread. sendbroact stores the Context and posts message 1 with a two-second
 * delay. The handler drops any other queued copy of that message, then runs getErrorListAndSend on
 * the background thread. notifiedPrintErrorSet keeps every identifier already seen, so each failed
 * job is broadcast at most once while this instance lives.
 */
package com.eldalin.print.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.eldalin.print.common.db.DBManager;
import com.eldalin.print.common.db.entity.PrintInfo;
import com.eldalin.print.common.util.JsonUtil;
import com.eldalin.print.common.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SendErrorOrderManager {

	public static final String TAG = "SendErrorOrderManager";

	private static SendErrorOrderManager instance;

	private Context context;

	/**
	 * It is read and written only inside getErrorListAndSend, which runs on the handler thread.
	 */
	private Set<String> notifiedPrintErrorSet = new HashSet<String>();

	private SendErrorOrderManager() {

		handlerThread = new HandlerThread("send_error_order_msgthread");
		if (handler == null) {
			if (handlerThread == null)
				handlerThread = new HandlerThread("send_error_order_msgthread");
			handlerThread.start();

			handler = new Handler(handlerThread.getLooper()) {
				public void handleMessage(Message msg) {
					// process incoming messages here
					switch (msg.what) {
					case 1:
						// A call made during the delay adds a second copy of message 1; removing
						// pending copies here means one scan serves both calls.
						if (hasMessages(1)) {
							removeMessages(1);
						}
						getErrorListAndSend();
						break;
					default:
						break;
					}
				}
			};
		}
	}

	public static SendErrorOrderManager getDefault() {
		if (instance == null)
			instance = new SendErrorOrderManager();

		return instance;
	}

	public void sendbroact(Context context) {
		this.context = context;
		// The context is stored before posting so the handler thread can use it for sendBroadcast;
		// each call replaces the previous context.
		handler.sendEmptyMessageDelayed(1, 2 * 1000);
	}

	private void getErrorListAndSend() {
		try {
			// 获取打印异常的数据
			List<PrintInfo> errorList = DBManager.getDefault().getPrintInfoService().getPrintInfoByPrintStatus(-1,
					0, 500);
			if (errorList == null) {
				return;
			}
			// 去掉4小时之前的
			PrintInfo printInfo;
			for (int i = 0; i < errorList.size(); i++) {
				printInfo = errorList.get(i);
				// 14400000 ms is four hours, and a save time of 0 keeps the entry. Example: a job
				// saved five hours ago gives 18000000 >= 14400000, so it is removed; decrementing
				// i stops the next element from being skipped after the shift.
				if (printInfo.getSaveMillisTime() != 0
						&& (System.currentTimeMillis() - printInfo.getSaveMillisTime()) >= 14400000) {
					errorList.remove(i);
					i--;
				}
			}

			// Sorts newest first by save time, so the 200-entry cut below keeps the most recent
			// entries.
			Collections.sort(errorList, new Comparator<PrintInfo>() {
				@Override
				public int compare(PrintInfo lhs, PrintInfo rhs) {
					if (lhs.getSaveMillisTime() > rhs.getSaveMillisTime()) {
						return -1;
					}
					if (lhs.getSaveMillisTime() == rhs.getSaveMillisTime()) {
						return 0;
					}

					return 1;
				}
			});
			LogUtil.i(TAG, "四小时内打印异常数量：" + errorList.size());
			if (errorList.size() > 200) {
				errorList = errorList.subList(0, 200);
				LogUtil.i(TAG, "超过200条，只取最新的200条通知os；最新时间：" + errorList.get(0).getSaveMillisTime() + ";最后一条时间："
						+ errorList.get(199).getSaveMillisTime());
			}

			LogUtil.i(TAG, "已经通知os的数量：" + notifiedPrintErrorSet.size());

			// 如果有，不通知
			Iterator<PrintInfo> iterator = errorList.iterator();
			PrintInfo printInfoTemp;
			while (iterator.hasNext()) {
				printInfoTemp = iterator.next();
				// Entries already reported are dropped. The identifier is added in either case, so
				// entries in this batch count as reported even before the broadcast is sent.
				if (notifiedPrintErrorSet.contains(printInfoTemp.getIndentifer())) {
					iterator.remove();
				}
				notifiedPrintErrorSet.add(printInfoTemp.getIndentifer());
			}

			LogUtil.i(TAG, "需要通知os的数量：" + errorList.size());

			if (errorList.size() == 0) {
				return;
			}
			// 发送广播
			ArrayList<String> data = new ArrayList<String>();
			if (errorList.size() > 0) {
				for (PrintInfo error : errorList) {
					// Content is set to null on each entry before it is turned into JSON, which
					// changes the PrintInfo objects themselves.
					error.setContent(null);
					data.add(JsonUtil.objectToJson(error));
				}
			}
			Intent intent = new Intent("com.eldalin.print.error.list");
			intent.putStringArrayListExtra("value", data);
			context.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler handler = null;
	private HandlerThread handlerThread = null;
}
