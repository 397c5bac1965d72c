/*
 * Writes log entries to logcat, to a daily file on external storage, or to both. LogUtil builds
 * each LogData and passes it to the single LogAction instance through putLog. When display is on,
 * putLog prints the entry; when saving is on, it queues the entry and starts a writer thread if
 * none is alive. That thread takes entries from the blocking queue one at a time and appends each
 * to the file at logPath, creating the folder and file when needed. After the first setFolderName
 * call, canChangeFolderName reports false, so folder names passed through LogUtil later are
 * ignored.
 */
package com.eldalin.print.common.util.log;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** 
 * 保存log的基本类 单例方式获取LOGAction的实例对象 创建对象的时候同时 把路径创建好 同行使用一个自定的LinkedBlockingQueue
 * 来保存所有Log信息，开启一个线程读取Queue，并写到文件中
 * 
 * 写日志原理：当messageList中有日志时，读取日志并写入文件中 当messageList中没有日志时，线程阻塞
 */
public class LogAction {

    /**
     * Unbounded queue between callers of putLog and the writer thread; take() makes the writer
     * wait while it is empty.
     */
    private BlockingQueue<LogData> messageList = new LinkedBlockingQueue<LogData>();
    private boolean saveSdcard = false;
    private boolean displayCommand = false;
    private String logPath;
    private String folderPath;
    /**
     * Cleared by the first setFolderName call and never set back, which keeps the folder chosen
     * first.
     */
    private boolean canChangeFolderName = true;
    /**
     * Thread wrapping a LogThread; putLog checks it so a new writer starts only when none is
     * alive.
     */
    private Thread thread;

    private LogAction() {
    	logPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "jalsatra" + File.separator + "logs"
                + File.separator + "default";
    	folderPath = logPath;
    	// The date is read once here, so entries keep going to default/<yyyyMMdd>.log until
    	// setFolderName rebuilds the path.
    	logPath = logPath + File.separator + getCurrentDate()+".log";
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static LogAction getInstance() {
        if(instance == null)
            instance = new LogAction();
        return instance;
    }

    
    void putLog(LogData info) {
        if(displayCommand){
            Log.i("jalsatra",info.time+":"+info.tag+":"+info.msg);
        }
        if(saveSdcard){
            messageList.add(info);
            // A writer that has ended is replaced when the next entry is queued.
            if(thread == null || !thread.isAlive()){
                thread = new Thread(new LogThread());
                thread.start();
            }
        }
    }

    private class LogThread extends Thread {

        boolean isRunning = true;

        /**
         * Clearing the flag ends the loop, and the interrupt wakes a take() that is waiting on an
         * empty queue.
         */
        public void close() {
            isRunning = false;
            this.interrupt();
        }

        @Override
        public void run() {
            // An interrupt is only printed; the loop keeps taking entries while isRunning is true.
            while (isRunning) {
                try {
                    LogData info = messageList.take();// 方法：获取并移除此队列的头，如果此队列为空，则一直等待
                    saveLog2File(info);// 执行这个就进行输出了
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 创建日志目录，并把日志写入日志文件
     */
    private void saveLog2File(LogData logData) {
        File file = new File(logPath);
        File filedir = new File(folderPath);

        if (filedir.exists()) {
            startSaveLog(file, logData);
        } else {
            // Creates any missing parent folders before the first write into them.
            filedir.mkdirs();

            startSaveLog(file, logData);
        }

    }

    private void startSaveLog(File file, LogData info) {
        if (file.exists()) {
            writeToFile(file, info, true);

        } else {

            try {
                // If creation fails the exception is printed and the write is still attempted.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            writeToFile(file, info, true);
        }

    }

    /**
     * 把日志信息写入文件中
     * 
     * @param info
     *            需要保持的日志信息 可以是任何需要进行保存的
     * @param append
     *            写入时是否以追加的方式
     */
    private void writeToFile(File file, LogData info, boolean append) {
        OutputStreamWriter writer = null;
        try {
            // Each entry opens and closes its own stream in append mode, using the platform
            // default charset.
            writer = new OutputStreamWriter(new FileOutputStream(file, append));
            writer.write(info.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取当前时间
     * 
     * @return 当前时间
     */
    private String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return sdf.format(new Date());
    }

    public static LogAction instance;

    void setSaveSdcard(boolean saveSdcard) {
        this.saveSdcard = saveSdcard;
    }

    void setDisplayCommand(boolean displayCommand) {
        this.displayCommand = displayCommand;
    }
    
    /**
     * A null or empty name falls back to default, and any call stops LogUtil.setSaveLog from
     * changing the folder again.
     */
    public void setFolderName(String folderName){
    	if(TextUtils.isEmpty(folderName))
    		folderName = "default";
    	canChangeFolderName = false;
    	logPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "jalsatra" + File.separator + "logs"
                + File.separator + folderName;
    	folderPath = logPath;
    	logPath = logPath + File.separator + getCurrentDate()+".log";
    }
    
    boolean canChangeFolderName(){
    	return canChangeFolderName;
    }
}
