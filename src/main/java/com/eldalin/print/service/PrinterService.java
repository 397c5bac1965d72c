/*
 * Foreground service that takes print tickets from intents and hands them, as Message objects, to
 * a HandlerDispatch looping on a "Dispatch" HandlerThread; a DispatchDeamonThread is given that
 * same handler. Callers build the intents with the static helpers, and getPrintTasksIntent can
 * first store the batch through saveTasksInDB. The boot action starts the content queue and the
 * local HTTP server, and once per process reloads unprinted database records into the dispatcher.
 * A partial wake lock and a ContentObserver on the printer URI are held from onCreate until
 * onDestroy releases them.
 */
package com.eldalin.print.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.eldalin.print.PrintApplication;
import com.eldalin.print.common.db.DBManager;
import com.eldalin.print.common.db.entity.PrintId;
import com.eldalin.print.common.db.entity.PrintInfo;
import com.eldalin.print.common.entity.constant.PrintConstant;
import com.eldalin.print.common.util.DateTimeUtil;
import com.eldalin.print.common.util.JsonUtil;
import com.eldalin.print.common.util.LogUtil;
import com.eldalin.print.drivers.driver.CITAQ_Print_Driver;
import com.eldalin.print.drivers.drivers.DispatchDeamonThread;
import com.eldalin.print.drivers.drivers.HandlerDispatch;
import com.eldalin.print.drivers.drivers.PrintContentQueue;
import com.eldalin.print.drivers.drivers.PrinterClassType;
import com.eldalin.print.drivers.ticket.AbstractTicket;
import com.eldalin.print.drivers.ticket.NewCommonTicket;
import com.eldalin.print.httpserver.HttpServerTool;
import com.eldalin.print.manager.PrinterManager;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/*******************************************
 *@Description:主要的接受打印工作的服务
 *这个服务将：处理http服务器转来的打印数据、恢复数据库中没有打印完成的内容、检测是否有内容通过ContentProvider传入且处理
 ****************************************/
public class PrinterService extends Service {
	/**
	 * Registered in onCreate only when null and unregistered in onDestroy, so one service instance
	 * holds at most one registration.
	 */
	private PrinterContentObserver mPrintObserver;// 内容提供者
	private static final String TAG = "PrinterService";
	public static final String PRINTER_ENTITY_ACTION = "com.eldalin.calm.printerEntity"; // 单个收集数据，进入打印队列
	private static final String PRINTER_ENTITY_LIST_ACTION = "com.eldalin.calm.printerEntityList"; // 多个收集数据，进入打印队列
	private static final String RUN_PRINTER_TASK_ACTION = "com.eldalin.calm.printerTaskRun"; // 根据Id直接将需要打印的内容加入队列
	private static final String BOOT_ACTION = "com.eldalin.calm.boot"; // 用于开机检查数据库中没有打印的数据，且唤醒打印机处理队列
	/**
	 * Target of every message this class sends; it is replaced whenever initPrintQueue has to
	 * recreate the dispatch thread.
	 */
	private HandlerDispatch mHandlerDispatch;
	private HandlerThread mDispatchThread;
	private PowerManager.WakeLock mWakeLock;
	private DispatchDeamonThread mDispatchDeamonThread = null; // 守护线程

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 使前台服务
		startForeground(1, foregroundNotification(this, TAG));
		LogUtil.i("PrinterServer", "{info:启动PrinterService=" + this
				+ "; position:PrinterService->onCreate;}");
		// 定义CUP锁,保持CPU运作，后台不会休眠
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		// Acquired without a timeout; the CPU stays awake until onDestroy releases the lock.
		mWakeLock.acquire();
		// 1.初始化 打印分发线程，守护线程
		initPrintQueue();
		initDeamonThread();
		if (mPrintObserver == null) {
			mPrintObserver = new PrinterContentObserver(new Handler());
			try {
				// The true flag also reports changes on URIs below PRINTER_URL; a failed
				// registration is only logged and the service keeps running.
				getContentResolver().registerContentObserver(Uri.parse(PrinterManager.PRINTER_URL), true,
						mPrintObserver);
			} catch (Exception e) {
				LogUtil.e("PrinterServer", "注册内容提供者异常，异常信息如下");
				LogUtil.e("PrinterServer", Log.getStackTraceString(e));
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no action, so nothing is queued; START_NOT_STICKY keeps the system
		// from restarting the service just to redeliver it.
		if (intent == null) {
			return START_NOT_STICKY;
		}
		String actionString = intent.getAction();
		// 添加单个打印任务
		if (PRINTER_ENTITY_ACTION.equals(actionString)) {
			// The extra must be an AbstractTicket; any other Serializable type makes this cast
			// throw.
			AbstractTicket printEntity = (AbstractTicket) intent.getSerializableExtra("printData");
			if (printEntity != null) {
					// 2: HandlerDispatch.ADD_ONE
					Message msg = Message.obtain(mHandlerDispatch, 2, printEntity);
					msg.sendToTarget();
					LogUtil.i("PrinterServer",
							"{info:HandlerDispatch.ADD_ONE; position:PrinterService->onStartCommand;}");
			}
		} else if (PRINTER_ENTITY_LIST_ACTION.equals(actionString)) { // 收集数据，进入打印队列
			Serializable serializable = intent.getSerializableExtra("printData");
	
			ArrayList<AbstractTicket> entityList = (ArrayList<AbstractTicket>) serializable;
			
			if (entityList != null && entityList.size() > 0) {
				// Only the first ticket is read, to put its uuid, order number and identifier into
				// the logs; the whole list goes to the dispatcher.
				AbstractTicket entity = entityList.get(0);
				LogUtil.i("PrinterServer",
						"{uuid:" + entity.uuid + "; orderNum:" + entity.orderNum + "; identifier:" + entity.getIdentifier() + "; info:收到打印请求数据,ADD_MANY,PrinterService = " + this
								+ "; position:PrinterService->onStartCommand;}");
					// 4: HandlerDispatch.ADD_MANY
					Message msg = Message.obtain(mHandlerDispatch, 4, entityList);
					msg.sendToTarget();
					LogUtil.i("PrinterServer",
							"{uuid:" + entity.uuid + "; orderNum:" + entity.orderNum + "; identifier:" + entity.getIdentifier() + "; info:将打印数据发给HandlerDispatch的ADD_MANY; position:PrinterService->onStartCommand;}");
			}
		} else if (RUN_PRINTER_TASK_ACTION.equals(actionString)) {// 根据标识运行队列中的数据
			String identifer = intent.getStringExtra("token");
			// Defaults to 0 when the extra is absent; getRunPrinterTaskByTokenIntent always sets
			// it to PrintConstant.s_error_reprint.
			int printType = intent.getIntExtra(PrintConstant.s_print_type, 0);
			// 1: HandlerDispatch.RUN
			Message msg = Message.obtain(mHandlerDispatch, 1, identifer);
			msg.setTarget(mHandlerDispatch);
			msg.what = 1;
			msg.arg1 = printType; // 标识本次是需要异常中打印的数据，还是普通数据
			msg.obj = identifer;
			msg.sendToTarget();
			LogUtil.i("PrinterServer",
					"{identifier:" + identifer + "; info:将数据发给HandlerDispatch.RUN; position:PrinterService->onStartCommand;}");
		} else if (BOOT_ACTION.equals(actionString)) {
			LogUtil.i("PrinterServer",
					"{info:启动网络服务器,分发线程.BOOT_ACTION,PrinterService = " + this + ",isGetNotPrintData=" + PrintApplication.isGetNotPrintData
							+ "; position:PrinterService->onStartCommand;}");
			bootPrintHttpServer();
			// Both init calls check isAlive first, so running them again after onCreate creates
			// threads only if the earlier ones have died.
			initPrintQueue(); // 初始化分发线程
			initDeamonThread(); // 启动守护线程
			// The flag is static, so it lasts for the process. If putNoPrintToQueue throws, it
			// stays false and the next boot action tries the reload again.
			if (!PrintApplication.isGetNotPrintData) { // 第一次启动该服务，将未打印数据加入打印队列中
				try {
					LogUtil.i("PrinterServer",
							"{info:第一次启动PrinterService, 获取未打印数据并加入到分发队列中, isFirstBoot=" + PrintApplication.isGetNotPrintData
									+ "; position:PrinterService->onStartCommand;}");
					putNoPrintToQueue();
					PrintApplication.isGetNotPrintData = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return START_NOT_STICKY;
	}

	/**
	 * 启动(本地)打印http服务器
	 */
	private synchronized void bootPrintHttpServer() {
		LogUtil.i("PrinterServer",
				"{info:启动http服务器; position:PrinterService->bootPrintHttpServer;}");
		// The content queue is told to work before the HTTP server starts taking requests.
		PrintContentQueue.getInstance(PrintApplication.getInstance()).goToWork();
		HttpServerTool.getInstance().start();
	}

	/**
	 * 初始化打印分发线程
	 */
	private synchronized void initPrintQueue() {
		LogUtil.i("PrinterServer",
				"{info:初始化分发线程; position:PrinterService->initPrintQueue;}");
		// A dead or missing thread gets a fresh HandlerThread and a new HandlerDispatch on its
		// looper.
		if (mDispatchThread == null || !mDispatchThread.isAlive()) {
			mDispatchThread = new HandlerThread("Dispatch");
			mDispatchThread.start();
			mHandlerDispatch = new HandlerDispatch(mDispatchThread.getLooper());
			LogUtil.i("PrinterServer",
					"{info:创建完成分发线程; position:PrinterService->initPrintQueue;}");
		}
	}

	/**
	 * 初始化守护线程
	 */
	private synchronized void initDeamonThread() {
		LogUtil.i("PrinterServer",
				"{info:初始化守护线程; position:PrinterService->initDeamonThread;}");
		if (mDispatchDeamonThread == null || !mDispatchDeamonThread.isAlive()) {
			mDispatchDeamonThread = new DispatchDeamonThread(mHandlerDispatch);
			mDispatchDeamonThread.start();
			LogUtil.i("PrinterServer",
					"{info:创建完成守护线程; position:PrinterService->initDeamonThread;}");
		}
	}

	/**
	 * 获取没有打印的数据添加到线程中(恢复程序运行时)
	 */
	private synchronized void putNoPrintToQueue() throws Exception {
		LogUtil.i("PrinterServer",
				"{info:开始打印数据库中未打印且没有进入故障订单中的数据; position:PrinterService->putNoPrintToQueue;}");
		// Records older than one hour are marked as abandoned in the database instead of being
		// reprinted.
		List<PrintInfo> list = DBManager.getDefault().getPrintInfoService().getPrintInfoNoPrint(false);
		List<AbstractTicket> entityList = null;
		if (list != null && list.size() > 0) {
			entityList = new ArrayList<AbstractTicket>();
			for (PrintInfo info : list) {
				// 60 * 60 * 1000 = 3,600,000 ms. A record saved 61 minutes ago gets status -1 and
				// is skipped; one saved 59 minutes ago is rebuilt from its JSON.
				if (System.currentTimeMillis() - info.getSaveMillisTime() > 60 * 60 * 1000) {// 一小时前的数据就不需要重新打印了
					DBManager.getDefault().getPrintInfoService().updatePrintStatus(info.getIndentifer(), -1);
				} else {
					String json = info.getContent();
					int type = info.getClassType();
					// The stored class type indexes PRINTER_CLASS; saveTasksInDB writes 0 for
					// NewCommonTicket and 1 for other tickets. Records whose JSON yields null are
					// dropped.
					AbstractTicket entity = (AbstractTicket) JsonUtil.jsonToObject(json,
							PrinterClassType.PRINTER_CLASS[type]);
					if (entity != null) {
						entityList.add(entity);
					}
				}
			}
		}
		// entityList stays null when the query returns nothing, so no message is sent.
		if (entityList != null && entityList.size() > 0) {
			LogUtil.i("PrinterServer",
					"{info:开始打印数据库中未打印且没有进入故障订单中的数据，一共要有" + entityList.size()
							+ "条数据; position:PrinterService->putNoPrintToQueue;}");
			// 4: HandlerDispatch.ADD_MANY
			Message msg = Message.obtain(mHandlerDispatch, 4, entityList);
			msg.sendToTarget();
		}
	}

	@Override
	public void onDestroy() {
		LogUtil.i("PrinterServer",
				"{info:PrinterService关闭停止,printerService=;" + this
						+ "; position:PrinterService->PrinterService;}");
		// Teardown stops request intake (HTTP server, content queue) first, then the dispatch
		// thread and handler, then the CITAQ driver, and finally the wake lock and observer.
		HttpServerTool.getInstance().stop();
		PrintContentQueue.getInstance(getApplication()).stop();
		if (mDispatchThread != null) {
			mDispatchThread.quit();
		}
		if (mHandlerDispatch != null) {
			mHandlerDispatch.quit();
		}
		CITAQ_Print_Driver.getInstance().close();
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
		if (mPrintObserver != null) {
			try {
				// Exceptions from unregistering are ignored so that super.onDestroy still runs.
				getContentResolver().unregisterContentObserver(mPrintObserver);
			} catch (Exception e) {
			}
			mPrintObserver = null;
		}
		super.onDestroy();
	}

	class PrinterContentObserver extends ContentObserver {

		PrinterContentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Any change reported under the printer URI rebuilds the printer list from this
			// service's context.
			PrinterManager.getInstance().updatePrinterList(PrinterService.this);
		}

	}

	/**
	 * Returns null if saving throws SQLException, so callers must check before starting the
	 * service. With isNeedCheck false nothing is written to the database.
	 */
	public static Intent getPrintTasksIntent(Context context, ArrayList<AbstractTicket> entities, boolean isNeedCheck) {
		Intent intent = null;
		try {
			if(isNeedCheck) {
				saveTasksInDB(entities);
			}
			intent = new Intent(context,
					PrinterService.class);
			intent.setAction(PrinterService.PRINTER_ENTITY_LIST_ACTION);
			intent.putExtra("printData", entities);
		} catch (SQLException e) {
			LogUtil.d(TAG, "getPrintTasksIntent错误 " + e.getMessage());
		}
		return intent;
	}

	/**
	 * 通过identifier运行打印任务
	 */
	public static Intent getRunPrinterTaskByTokenIntent(Context context, String identifer) {
		Intent intent = new Intent(context, PrinterService.class);
		intent.setAction(PrinterService.RUN_PRINTER_TASK_ACTION);
		intent.putExtra("token", identifer);
		intent.putExtra(PrintConstant.s_print_type, PrintConstant.s_error_reprint);
		return intent;
	}

	/**
	 * The notification startForeground shows; from Android O on it must name a channel, made here
	 * with the given id.
	 */
	static Notification foregroundNotification(Service service, String channelId) {
		// Before Android O no channel is needed, and an empty Notification is passed to
		// startForeground.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return new Notification();
		}
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both services pass their TAG as channel id; creating a channel that already exists does
		// not make a second one.
		nm.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW));
		return new Notification.Builder(service, channelId).setSmallIcon(service.getApplicationInfo().icon).build();
	}

	/**
	 * 功能描述:开启打印服务
	 */
	public static void start(Context context) {
		LogUtil.i("PrinterServer",
				"{info:context=" + context + "; position:PrinterService->start;}");
		Intent intent = new Intent();
		intent.setAction(BOOT_ACTION);
		intent.setClass(context, PrinterService.class);
		// This pairs with the startForeground call in onCreate on Android O and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(intent);
		} else {
		context.startService(intent);
		}
	}

	/**
	 * 功能描述:关闭打印服务
	 */
	public static void stop(Context context) {
		LogUtil.i("PrinterServer",
				"{info:context=" + context + "; position:PrinterService->stop;}");
		Intent intent = new Intent();
		intent.setClass(context, PrinterService.class);
		// Stopping the service triggers onDestroy, which shuts down the server, threads and wake
		// lock.
		context.stopService(intent);
	}

	/**
	 * Static synchronized, so concurrent saves serialise on the class lock and two copies of one
	 * batch can't both pass the uuid check.
	 */
	public static synchronized void saveTasksInDB(ArrayList<AbstractTicket> printdata) throws SQLException {
		// The whole batch is deduplicated by the first ticket's uuid.
		String uuid = printdata.size() > 0 ? printdata.get(0).uuid : null;
		// An empty list or an empty first uuid also returns here, because isTicketExist treats an
		// empty uuid as existing; nothing is saved in that case.
		if (isTicketExist(uuid)) { // 已经存在该打印任务
			return;
		}
		if (printdata.size() > 0) {
			// 将这一批各自不同分类的打印数据存入数据库
			long currentTime = System.currentTimeMillis();
			List<PrintInfo> printInfoList = new ArrayList<PrintInfo>();
			for (AbstractTicket ticket : printdata) {
				// Tickets that report no need for storage are left out; if every ticket is
				// skipped, no insert happens.
				if (!ticket.isNeedSaveInDB()) {
					continue;
				}
				PrintInfo printInfo = new PrintInfo();
				printInfo.setHardwareInformation(ticket.getHardwareInformation());
				printInfo.setIndentifer(ticket.getIdentifier());
				if (ticket instanceof NewCommonTicket) {
					printInfo.setClassType(0);
				} else {
					printInfo.setClassType(1);
				}
				printInfo.setOrderNum(ticket.orderNum);
				printInfo.setContent(JsonUtil.objectToJson(ticket));
				printInfo.setIp(ticket.printerIp);
				printInfo.setOrderTime(ticket.orderTime);
				printInfo.setTradeTableName(ticket.tradeTableName);
				// Uses printPointName when it is non-empty, otherwise printerName.
				printInfo.setPrinterName(TextUtils.isEmpty(ticket.printPointName) ? ticket.printerName : ticket.printPointName);
				printInfo.setOpenTwinkle(ticket.isOpenTwinkle);
				// A ticket scheduled for later gets status 2. For example, printTime 10 s after
				// currentTime gives 2; a past or equal printTime gives 0.
				if (currentTime < ticket.printTime) {
					printInfo.setPrintStatus(2);
				} else {
					printInfo.setPrintStatus(0);
				}
				printInfo.setSaveTime(DateTimeUtil.getCurrentDate());
				// putNoPrintToQueue compares this millisecond value against the one-hour cutoff.
				printInfo.setSaveMillisTime(System.currentTimeMillis());
				printInfo.setTicketName(ticket.getTicketName());
				printInfo.setUuid(ticket.uuid);
				printInfo.setSerialNumber(ticket.serialNumber);
				printInfoList.add(printInfo);
			}
			if (printInfoList.size() > 0) {
				DBManager.getDefault().getPrintInfoService().insertOrUpdateList(printInfoList);
			}
		}
	}

	/**
	 * 数据库查找(验证uuid)是否有该打印任务
	 */
	public static boolean isTicketExist(String uuid) {
		// Empty or null uuids count as existing, so the caller skips saving.
		if (TextUtils.isEmpty(uuid)) {
			return true;
		}
		PrintId printId = new PrintId();
		printId.setUuid(uuid);
		// The answer comes from PrintIdService.isExit, given the uuid and the current time as
		// creation time.
		printId.setCreateTime(System.currentTimeMillis());
		return DBManager.getDefault().getPrintIdService().isExit(printId);
	}
}
