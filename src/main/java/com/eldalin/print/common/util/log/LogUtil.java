/*
 * Static entry points for logging: writeLog stamps a tag and message with the current time and
 * hands them to LogAction, and the setters turn logcat output and file saving on or off.
 */
package com.eldalin.print.common.util.log;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 基于保存log的对外类
 */
public class LogUtil {
    /**
     * 输出log信息到log文件中
     * 
     * @param tag
     *            log的类别
     * @param msg
     *            log内容
     */
    public static void writeLog(String tag, String msg) {
        // Entries with a null or empty tag or message are dropped without notice.
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(tag)) {
            return;
        }
        LogData info = new LogData();
        info.tag = tag;
        info.msg = msg;
        info.time = getTimeFormatter();// 当前时间
        LogAction.getInstance().putLog(info);
    }

    /**
     * 获取当前时间
     * 
     * @return 当前时间
     */
    private static String getTimeFormatter() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * 设置是否需要保存Log，要保存可以自定义Log保存文件夹名称folderName的内容
     * 
     * @param openLog
     *            是否打开log保存功能
     */
    public static void setSaveLog(boolean openLog,String folderName) {
    	// Only the first call sets the folder; setSaveLog(true, "a") followed by setSaveLog(true,
    	// "b") keeps writing under a.
    	LogAction.getInstance().setSaveSdcard(openLog);
    	//是否需要改变log收集的文件位置
    	if(LogAction.getInstance().canChangeFolderName()){
    		LogAction.getInstance().setFolderName(folderName);
    	}
    }
    /**
     * 设置是否需要保存Log
     * 
     * @param openLog
     *            是否打开log保存功能
     */
    @Deprecated
    public static void setSaveLog(boolean openLog) {
    	// Passes an empty name, which setFolderName turns into default and then fixes as the
    	// folder.
    	setSaveLog(openLog,"");
    }

    /**
     * 设置是否需要显示
     * 
     * @param display
     */
    public static void setDisplayLog(boolean display) {
    	LogAction.getInstance().setDisplayCommand(display);
    }
}
