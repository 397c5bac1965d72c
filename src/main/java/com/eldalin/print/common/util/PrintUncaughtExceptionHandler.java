/*
 * Process-wide handler for uncaught exceptions. It logs every crash to logcat and LogUtil. A crash
 * on a worker thread stops there. A crash on the main thread goes to the handler that was the
 * default at construction, or the process is killed when there is none or it is this same
 * instance.
 */
package com.eldalin.print.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.eldalin.print.act.MainAct_;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

public class PrintUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler{

    private static final String TAG = "PrintUncaughtExceptionHandler";

    /** 上下文实例 */
    private Context mContext = null;

    /** 原默认异常处理器 */
    private Thread.UncaughtExceptionHandler mDefaultHandler = null;

    /**
     * 构造函数<br/>
     * @param context 当前上下文
     */
    public PrintUncaughtExceptionHandler(Context context) {
        mContext = context;
        // Captured at construction, so this object must be built before it is installed as the
        // default, or it would capture whatever handler was in place at that moment.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // Logging sits in its own try block so that a failure while logging cannot stop the
            // main-thread handling below.
            Log.e(getClass().getSimpleName(), "uncaughtException", ex);
            LogUtil.e(LogUtil.TAG_KEY, ex);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        // Only a dead main thread freezes the app; HandlerDispatch rebuilds print threads that die.
        if (thread != Looper.getMainLooper().getThread()) {
            return;
        }
        // Comparing against this keeps the handler from calling itself in a loop when it was
        // already the default at construction time.
        if (mDefaultHandler != null && mDefaultHandler != this) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // Killing the process and then calling System.exit with code 10 ends the process when
            // no earlier handler can take the crash.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    /**
     * 获取日志文件名称<br/>
     * @return 文件名称
     */
    private File getCrashReportFileName() throws IOException {
        String fileName = genFileName();
        File file = new File(Environment.getExternalStorageDirectory() + "/" + fileName);
        if (file.exists()) {
            file.delete();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * 输出错误日志信息<br/>
     * @param file 日志文件
     * @param ex 异常错误
     * @throws FileNotFoundException
     */
    private void printLog(File file, Throwable ex) throws FileNotFoundException {
        PrintWriter pWriter = new PrintWriter(new FileOutputStream(file));
        ex.printStackTrace(pWriter);
        pWriter.flush();
        pWriter.close();
    }

    /**
     * 产生日志文件名称<br/>
     * @return 日志文件名称
     */
    private String genFileName() {
        String timestamp = ""+System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            String vCode = ""+pInfo.versionCode;
            return "CrashReport_"+ Build.MODEL +"_"+vCode+"_"+c.get(Calendar.YEAR)+c.get(Calendar.MONTH)+c.get(Calendar.DAY_OF_MONTH)+"_"+timestamp+".log";
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return "CrashReport_"+timestamp+".log";
    }

    private void handleException(String errFilePath) {
        Intent intent= new Intent(mContext, MainAct_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("carsh_file_path", errFilePath);
        int currentPid=android.os.Process.myPid();
        intent.putExtra("pid", currentPid);
        mContext.startActivity(intent);
    }
}
