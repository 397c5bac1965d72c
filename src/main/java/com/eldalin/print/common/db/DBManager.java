/*
 * Process-wide holder for the ORMLite helper and one lazily built instance of each database
 * service. init must run first with the Application, because it sets the context that getDBHelper
 * uses and the helper that closeDB closes. Service getters are synchronized; getDefault is not.
 */
package com.eldalin.print.common.db;

import android.app.Application;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.eldalin.print.common.db.service.LogDotService;
import com.eldalin.print.common.db.service.PrintIdService;
import com.eldalin.print.common.db.service.PrintInfoService;
import com.eldalin.print.common.db.service.PrinterStatusService;

public final class DBManager {

    private static DBManager mInstance;

    private Context mContext;

    private DBHelper mDBHelper = null;
    private PrintInfoService mPrintInfoService;
    private PrintIdService mPrintIdService;
    private PrinterStatusService printerStatusService;
    private LogDotService logDotService;


    private DBManager(){}

    /**
     * Lazy creation on first call; later calls return the same instance.
     */
    public static DBManager getDefault(){
        if (mInstance == null)
            mInstance = new DBManager();

        return mInstance;
    }

    /**
     * OpenHelperManager hands out one shared DBHelper and counts its users; each getHelper call is
     * meant to be matched by releaseDBHelper.
     */
    public DBHelper getDBHelper() {
        // 调用OpenHelperManager提供的工具方法得到DatabaseHelper
        //注意这里是application的context对象
        return OpenHelperManager.getHelper(mContext, DBHelper.class);
    }

    // 使用OpenHelperManager释放DatabaseHelper
    public void releaseDBHelper(){
        OpenHelperManager.releaseHelper();
    }

    /**
     * Needs init to have run, since mDBHelper is only set there.
     */
    public void closeDB() {
        mDBHelper.close();
    }

    public void init(Application context){
        mContext = context;
        mDBHelper = getDBHelper();
    }

    /**
     * Synchronized so concurrent first calls create a single service; the same pattern applies to
     * the three getters below.
     */
    public synchronized PrintInfoService getPrintInfoService(){
        if(mPrintInfoService == null){
            mPrintInfoService = new PrintInfoService();
        }
        return mPrintInfoService;
    }

    public synchronized PrintIdService getPrintIdService(){
        if(mPrintIdService == null){
            mPrintIdService = new PrintIdService();
        }
        return mPrintIdService;
    }

    public synchronized PrinterStatusService getPrinterStatusService(){
        if(printerStatusService == null){
            printerStatusService = new PrinterStatusService();
        }
        return printerStatusService;
    }

    public synchronized LogDotService getLogDotService(){
        if(logDotService == null){
            logDotService = new LogDotService();
        }
        return logDotService;
    }


}
