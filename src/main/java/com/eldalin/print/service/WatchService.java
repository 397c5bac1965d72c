/*
 * Self-rescheduling watchdog: each start command launches a thread that clears timed-out print
 * records and print ids, then either starts PrinterService and sets an exact 5-minute wake-up
 * alarm that restarts this service with the flag true, or cancels that alarm and stops
 * PrinterService. start and stop differ only in the boolean extra they send. The service stops
 * itself after each command, so it runs only while handling one.
 */
package com.eldalin.print.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.eldalin.print.common.db.DBManager;
import com.eldalin.print.common.util.LogUtil;

public class WatchService extends Service {
	/**
	 * Intent extra key: true means keep printing alive, false means shut down.
	 */
	private static final String FLAG = "flag";
	private static final String TAG = "WatchService";
	/**
	 * 5 minutes, used as 5 * 60 * 1000 = 300,000 ms in reschedule.
	 */
	private final int INTERVAL_TIME_MINUTE = 5;//轮询间隔时间  -- 分钟
	
	/**
	 * 功能描述:开启自己
	 */
	public static void start(Context context){
		Intent intent = new Intent();
		intent.putExtra(FLAG, true);
		intent.setClass(context, WatchService.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
	}
	
	/**
	 * 功能描述:关闭自己
	 */
	public static void stop(Context context){
		Intent intent = new Intent();
		intent.putExtra(FLAG, false);
		intent.setClass(context, WatchService.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Stopping also goes through a service start, so the false flag reaches
			// onStartCommand; onCreate calls startForeground for the Android O requirement.
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// 使前台服务
		startForeground(1, PrinterService.foregroundNotification(this, TAG));
		LogUtil.i("PrinterServer", "{info:WatchService创建;position:WatchService->onStartCommand;}");
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		
		LogUtil.i("PrinterServer", "{info:WatchService的参数;intent:"+intent+";flags:"+flags+";startId:"+startId+";position:WatchService->onStartCommand;}");

				// The cleanup runs on every command, including stop, on its own thread so the
				// database work stays off the main thread.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						//删除数据库里超时的打印数据
						DBManager.getDefault().getPrintInfoService().clearTimeout();
						//删除数据库里超时的打印ID
						DBManager.getDefault().getPrintIdService().clearTimeout();
					}
				}).start();
		
		LogUtil.i("PrinterServer",
				"Flag---------------->" + intent.getBooleanExtra(FLAG, false));
		// A missing extra reads as false and is handled as a stop.
		if (intent.getBooleanExtra(FLAG, false)) {
			PrinterService.start(getApplicationContext());
			reschedule();
		} else {
			cancel();
			PrinterService.stop(getApplicationContext());
		}
		// stopSelf(startId) stops the service only if no newer start command has arrived since.
		stopSelf(startId);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		
		LogUtil.i("PrinterServer",
				"{info:销毁WatchService;position:WatchService->onDestroy; }");
		super.onDestroy();
	}

	private void cancel() {
		try {
			LogUtil.i("PrinterServer", "sdk < 24;通过PendingIntent关闭闹钟");
			AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
			if (manager == null) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra(FLAG, true);
			// The intent must match the one built in reschedule for the cancel to find the pending
			// alarm; extras are not compared, but the component and request code 0 are.
			intent.setClassName("com.eldalin.print",
					"com.eldalin.print.service.WatchService");
			PendingIntent pendingIntent = PendingIntent.getService(this, 0,
					intent, 0);
			manager.cancel(pendingIntent);
		} catch (Exception e) {
			LogUtil.e("PrinterServer",
					"关闭闹钟异常：" + Log.getStackTraceString(e));
		}
	}

	private void reschedule() {
		// Cancelling first leaves at most one pending alarm, even when the service is started many
		// times.
		cancel();
		try {
			AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
			Intent intent = new Intent();
			intent.putExtra(FLAG, true);
			intent.setClassName("com.eldalin.print",
					"com.eldalin.print.service.WatchService");
			PendingIntent pendingIntent = PendingIntent.getService(this, 0,
					intent, 0);

			// From API 23 on, setExactAndAllowWhileIdle lets the alarm fire while the device is in
			// low-power idle mode.
			if (Build.VERSION.SDK_INT >= 23) {
				// 设置在低功耗模式下也可以让闹钟工作
				LogUtil.i("PrinterServer",
						"sdk >= 23;通过setExactAndAllowWhileIdle打开闹钟");
				// Elapsed-realtime wake-up: with elapsedRealtime at 1,000,000 ms the alarm fires
				// at 1,300,000 ms and restarts the service with the flag true.
				manager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + INTERVAL_TIME_MINUTE * 60 * 1000, pendingIntent);
			} else {
				LogUtil.i("PrinterServer", "sdk < 23;通过setExact打开闹钟");
				manager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + INTERVAL_TIME_MINUTE * 60 * 1000, pendingIntent);
			}

		} catch (Exception e) {
			LogUtil.e("PrinterServer",
					"启用闹钟异常：" + Log.getStackTraceString(e));
		}
	}
}
