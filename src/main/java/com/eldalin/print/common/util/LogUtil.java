/*
 * Funnels app logging into file output through the helper in the log package, which the static
 * block sets to save into the printer folder without display. Each level method prefixes the tag
 * and calls log. log drops the message unless logging is enabled and both storage permissions are
 * granted, and writes a version line first when the yyyyMMdd date has changed.
 */
package com.eldalin.print.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.eldalin.print.PrintApplication;
import com.eldalin.print.R;
import com.eldalin.print.common.util.log.LogAction;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 聚合日志，日志接口统一
 */
public class LogUtil {

	public static final String TAG_KEY = "PrinterServer";
	public static boolean isLogEnable = true;
    /**
     * Set at class load, so the version line appears only when a later call lands on a different
     * day, not on the day the class loads.
     */
    private static String sCurrentDate;
	/** 保存日志的文件夹名称*/
	private static final String FOLDER_NAME = "printer";
	static {
		//关掉输出日志
		com.eldalin.print.common.util.log.LogUtil.setDisplayLog(false);
		com.eldalin.print.common.util.log.LogUtil.setSaveLog(true, FOLDER_NAME);
        sCurrentDate = getCurrentDate();
	}

	private static boolean isLogEnable() {
		return isLogEnable;
	}

	/**
	 * 日志信息的基础方法
	 */
	public static void log(String tag, String msg) {

		// The message is dropped silently; nothing is kept for later.
		if (!isLogEnable() || !hasWritePermission()) {
			return;
		}
        if (!TextUtils.equals(sCurrentDate, getCurrentDate())) {
            //新的一天
            sCurrentDate = getCurrentDate();
            LogAction.getInstance().setFolderName(FOLDER_NAME);
            com.eldalin.print.common.util.log.LogUtil.writeLog("打印服务的版本号: ", getAppVersionName(PrintApplication.getInstance().getApplicationContext()));
        }
		com.eldalin.print.common.util.log.LogUtil.writeLog(tag, msg);
	}

	/**判断有无权限写文件*/
	private static boolean hasWritePermission() {
		return ContextCompat.checkSelfPermission(PrintApplication.getInstance(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(PrintApplication.getInstance(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	public static String getAppVersionName(Context context) {
		// The fallback string is returned for a null context, an empty versionName or any lookup
		// failure.
		String noVersionNumber = PrintApplication.getInstance().getResources().getString(R.string.no_version_number);
		if (context == null) {
			return noVersionNumber;
		}
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if (TextUtils.isEmpty(versionName)) {
				return noVersionNumber;
			} else {
				return versionName;
			}
		} catch (Exception e) {
			return noVersionNumber;
		}
	}

	public static void d(String tag, String msg) {
		log("[d]" + tag, msg);
	}
	public static void v(String tag, String msg) {
		log("[v]" + tag, msg);
	}
	public static void i(String tag, String msg) {
		log("[i]" + tag, msg);
	}
	public static void w(String tag, String msg) {
		log("[w]" + tag, msg);
	}
	public static void e(String tag, String msg) {
		log("[e]" + tag, msg);
	}
	/**
	 * A null throwable still writes an entry, with an empty message.
	 */
	public static void e(String tag, Throwable tr) {
		String msg = "";
		if(tr != null){
			StringWriter sw = new StringWriter(256);
		    PrintWriter pw = new PrintWriter(sw, false);
		    tr.printStackTrace(pw);
		    pw.flush();
		    msg = sw.toString();
		}
		log("[e]" + tag, msg);
	}
	/**只为了测试使用的*/
	public static void t(String msg) {
		// Goes straight to logcat, past isLogEnable and the permission check.
		Log.d("test", msg);
	}
    /**获得yyyyMMdd日期格式的字符串*/
    private static String getCurrentDate() {
        // SimpleDateFormat is not thread-safe, so each call builds its own in the default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date());
    }
}
