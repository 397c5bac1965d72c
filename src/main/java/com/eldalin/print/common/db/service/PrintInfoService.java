/*
 * Reads and writes print ticket rows in the print_info table and announces changes on the default
 * EventBus. Every method takes the helper from DBManager and calls releaseDBHelper in a finally
 * block, so each get is paired with one release even when the query fails. Writes post an
 * ActionTaskCountChange of ADD, UPDATE or DELETE and then an ActionPrintError, while clearTimeout
 * and clearCache post nothing. Reads use ORMLite query builders that select only some columns, so
 * the returned PrintInfo objects carry just those fields, and most of them print exceptions and
 * return null or 0 instead of throwing.
 */
package com.eldalin.print.common.db.service;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.eldalin.print.PrintApplication;
import com.eldalin.print.common.db.DBHelper;
import com.eldalin.print.common.db.DBManager;
import com.eldalin.print.common.db.entity.PrintInfo;
import com.eldalin.print.common.entity.action.ActionPrintError;
import com.eldalin.print.common.entity.action.ActionTaskCountChange;
import com.eldalin.print.common.util.DateTimeUtil;
import com.eldalin.print.common.util.LogUtil;
import com.eldalin.print.manager.SendErrorOrderManager;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.List;

public class PrintInfoService
{
    private final String TAG = PrintInfoService.class.getSimpleName();
    /**
     * Synchronized, so concurrent batch inserts on this instance run one after another. Each item
     * gets a plain INSERT inside one non-exclusive transaction. If any row throws, the exception
     * leaves through finally, endTransaction rolls back the whole batch, and neither event is
     * posted. A null list throws at the size() log call before the database is opened. An empty
     * list commits nothing and still posts ADD.
     */
    public synchronized void insertOrUpdateList(List<PrintInfo> printInfoList)throws SQLException
    {
        LogUtil.i(LogUtil.TAG_KEY, "{info:写入数据库打印票据条总数="+printInfoList.size()+"; position:" + TAG + "->insertOrUpdateList;}");
        SQLiteDatabase db = DBManager.getDefault().getDBHelper().getWritableDatabase();
        try
        {
            db.beginTransactionNonExclusive();
            for(PrintInfo pInfo:printInfoList)
            {
                // Order must match the column list in the INSERT below, one value for each of the
                // 17 placeholders.
                Object bindArgs[]=new Object[]{
                        pInfo.getUuid(),pInfo.getContent(),
                        pInfo.getFaultCause(),pInfo.getIndentifer(),
                        pInfo.getIp(),pInfo.getTradeTableName(),
                        pInfo.getOrderNum(),pInfo.getOrderTime(),
                        pInfo.getTicketName(),pInfo.getPrinterName(),
                        pInfo.getSerialNumber(),pInfo.getSaveTime(),
                        pInfo.getClassType(),pInfo.getSaveMillisTime(),pInfo.isOpenTwinkle(),pInfo.getPrintStatus(),
                        pInfo.getHardwareInformation()
                };
                db.execSQL(
"INSERT INTO print_info (uuid,content,faultCause,indentifer,ip,tradeTableName,orderNum,orderTime,ticketName,printerName,serialNumber,saveTime,classType,saveMillisTime,openTwinkle,printStatus,hardwareInformation) "+
"values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",bindArgs);
            }
            db.setTransactionSuccessful();
            // setTransactionSuccessful only marks the transaction, so ADD reaches subscribers
            // before endTransaction in the finally block has committed the rows.
            EventBus.getDefault().post(new ActionTaskCountChange(ActionTaskCountChange.ADD));
        }
        finally
        {
            db.endTransaction();
            DBManager.getDefault().releaseDBHelper();
        }
        EventBus.getDefault().post(new ActionPrintError());
    }

    /**
     * Sets printStatus on every row with this identifier, without a transaction. Returns false
     * when no row matched, and UPDATE is posted only when at least one did; ActionPrintError is
     * posted in both cases. A status of -1 (failed) also has the failed tickets broadcast to the
     * POS app.
     */
    public  boolean updatePrintStatus(String indentifer,int printStatus)
    {
        SQLiteDatabase db = DBManager.getDefault().getDBHelper().getWritableDatabase();
        boolean result=true;
        try
        {
            ContentValues values = new ContentValues();
            values.put("printStatus",printStatus);
            int update=db.update("print_info", values, "indentifer = ?", new String[]{indentifer});
            LogUtil.i(LogUtil.TAG_KEY, "info:修改 " + indentifer + " 票据打印状态为"+printStatus +", update状态为" +update +";position:" + TAG + "->updatePrintStatus;" );
            if(update > 0) {
                EventBus.getDefault().post(new ActionTaskCountChange(ActionTaskCountChange.UPDATE));
            }else{
                result=false;
            }
        }
        finally
        {
            DBManager.getDefault().releaseDBHelper();
        }
        EventBus.getDefault().post(new ActionPrintError());
        // The broadcast runs after the helper is released, whether or not any row matched.
        if (printStatus == -1) {
            SendErrorOrderManager.getDefault().sendbroact(PrintApplication.getInstance());
        }
        return result;
    }
    /**
     * Same flow as the two-argument overload, but faultCause is overwritten in the same UPDATE. It
     * returns false when no row matched and posts UPDATE only on a match. ActionPrintError is
     * always posted, and status -1 triggers the broadcast.
     */
    public  boolean updatePrintStatus(String indentifer,int printStatus,String faultCause)
    {
        SQLiteDatabase db = DBManager.getDefault().getDBHelper().getWritableDatabase();
        boolean result=true;
        try
        {
            ContentValues values = new ContentValues();
            values.put("printStatus",printStatus);
            values.put("faultCause",faultCause);
            int update=db.update("print_info", values, "indentifer = ?", new String[]{indentifer});
            LogUtil.i(LogUtil.TAG_KEY, "info:修改 " + indentifer + " 票据打印状态为"+printStatus +", update状态为" +update +";position:" + TAG + "->updatePrintStatus;" );
            if(update > 0) {
                EventBus.getDefault().post(new ActionTaskCountChange(ActionTaskCountChange.UPDATE));
            }else{
                result=false;
            }
        }
        finally
        {
            DBManager.getDefault().releaseDBHelper();
        }
        EventBus.getDefault().post(new ActionPrintError());
        if (printStatus == -1) {
            SendErrorOrderManager.getDefault().sendbroact(PrintApplication.getInstance());
        }
        return result;
    }
    /**
     * Deletes every row with this identifier in its own transaction. An exception is printed and
     * swallowed; since setTransactionSuccessful was not reached, the delete rolls back and DELETE
     * is not posted. Otherwise DELETE is posted even when no row matched, and ActionPrintError is
     * posted in every case.
     */
    public void delete(String indetifer)
    {
        SQLiteDatabase db = DBManager.getDefault().getDBHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("print_info", "indentifer = ?", new String[]{indetifer});
            db.setTransactionSuccessful();
            EventBus.getDefault().post(new ActionTaskCountChange(ActionTaskCountChange.DELETE));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            DBManager.getDefault().releaseDBHelper();
        }
        EventBus.getDefault().post(new ActionPrintError());
    }

    /**
     * Drops tickets by saveMillisTime against a four-day cutoff. It posts no events and prints and
     * swallows any exception.
     */
    public void clearTimeout()
    {
        SQLiteDatabase db = DBManager.getDefault().getDBHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            // 4 * 86,400,000 = 345,600,000 ms still fits in int before it is subtracted from the
            // long clock, so the cutoff is a long literal joined into the SQL text. For example, a
            // clock of 1,000,000,000,000 gives saveMillisTime < 999,654,400,000.
            db.execSQL("delete FROM print_info WHERE print_info.saveMillisTime < "+
                            (System.currentTimeMillis() - 4 * (24 * 60 * 60 * 1000)));// 4天前的票据删除
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            DBManager.getDefault().releaseDBHelper();
        }
    }

    /**
     * Deletes through an ORMLite DeleteBuilder the rows whose saveTime is at or before the string
     * DateTimeUtil builds from the current date with an offset of -num. Because le is inclusive, a
     * row equal to that string is removed too. No events are posted, and failures are printed and
     * swallowed.
     */
    public void clearCache(int num){
        Log.e(TAG, "clearCache() <===> num = "+num);
        DBHelper dbHelper = DBManager.getDefault().getDBHelper();
        try {
            com.j256.ormlite.dao.Dao<PrintInfo, Integer> dao = dbHelper.getDao(PrintInfo.class);
            DeleteBuilder<PrintInfo, Integer> printInfoIntegerDeleteBuilder = dao.deleteBuilder();

            Where<PrintInfo, Integer> where = printInfoIntegerDeleteBuilder.where();
            String beforeTime= DateTimeUtil.getDisplayDate(DateTimeUtil.getCurrentDate(), -num);
            where.le("saveTime", beforeTime);
            int delete = printInfoIntegerDeleteBuilder.delete();
            Log.d(PrintInfoService.class.getSimpleName(), "delete size = "+delete);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBManager.getDefault().releaseDBHelper();
        }
    }

    /**
     * Uses the same inclusive saveTime cutoff as clearCache, but returns the matching rows with
     * only uuid filled in, or null if the query throws.
     */
    public List<PrintInfo> getPrintInfoBeforeTime(int num){
        DBHelper dbHelper = DBManager.getDefault().getDBHelper();
        try {
            RuntimeExceptionDao<PrintInfo, Integer> runtimeExceptionDao = dbHelper.getRuntimeExceptionDao(PrintInfo.class);
            QueryBuilder<PrintInfo,Integer>  queryBuilder= runtimeExceptionDao.queryBuilder();
            queryBuilder.selectColumns("uuid");
            Where<PrintInfo, Integer> where = queryBuilder.where();
            String beforeTime= DateTimeUtil.getDisplayDate(DateTimeUtil.getCurrentDate(), -num);
            where.le("saveTime", beforeTime);
            return queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBManager.getDefault().releaseDBHelper();
        }
        return null;
    }


    //通过状态查询数量
    public long getCountByPrintStatus(int status) throws SQLException
    {
        // Counts rows with exactly this printStatus. An exception is printed and 0 returned, which
        // looks the same as having no matching rows.
        DBHelper dbHelper = DBManager.getDefault().getDBHelper();
        try {
            com.j256.ormlite.dao.Dao<PrintInfo, Integer> dao = dbHelper.getDao(PrintInfo.class);
            QueryBuilder<PrintInfo,Integer>  queryBuilder= dao.queryBuilder();
            Where<PrintInfo, Integer> where = queryBuilder.where();
            return where.eq("printStatus",status).countOf();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBManager.getDefault().releaseDBHelper();
        }
        return 0;
    }

    //根据打印状态，获取当前票据
    public List<PrintInfo> getPrintInfoByPrintStatus(int status,int offset,int limit) throws SQLException
    {
        // Returns one page of rows with this status, filling only the ten selected columns
        // (content is not among them), or null if the query throws.
        DBHelper dbHelper = DBManager.getDefault().getDBHelper();
        try {
            RuntimeExceptionDao<PrintInfo, Integer> runtimeExceptionDao = dbHelper.getRuntimeExceptionDao(PrintInfo.class);
            QueryBuilder<PrintInfo,Integer>  queryBuilder= runtimeExceptionDao.queryBuilder();
            queryBuilder.selectColumns("printerName","classType","indentifer","ticketName","serialNumber","orderNum"
                    ,"orderTime","tradeTableName","faultCause","saveMillisTime");
            Where<PrintInfo, Integer> where = queryBuilder.where();
            where.eq("printStatus",status);
            queryBuilder.orderBy("saveMillisTime",false);
            // Ordering by saveMillisTime descending puts the newest first, so offset 20 with limit
            // 10 returns the 21st to 30th newest rows.
            queryBuilder.limit((long)limit).offset((long)offset);
            List<PrintInfo> arrayList= queryBuilder.query();
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBManager.getDefault().releaseDBHelper();
        }
        return null;
    }

    //根据票据标识获取票据
    public PrintInfo getPrintInfoByIndentifer(String indentifer) throws SQLException
    {
        // When several rows share the identifier only the first is used, and with no ordering the
        // database decides which one that is. Only content, classType, ticketName and
        // hardwareInformation are loaded. Null comes back when nothing matches or the query
        // throws.
        DBHelper dbHelper = DBManager.getDefault().getDBHelper();
        PrintInfo printInfo=null;
        try {
            RuntimeExceptionDao<PrintInfo, Integer> runtimeExceptionDao = dbHelper.getRuntimeExceptionDao(PrintInfo.class);
            QueryBuilder<PrintInfo,Integer>  queryBuilder= runtimeExceptionDao.queryBuilder();
            queryBuilder.selectColumns("content","classType","ticketName","hardwareInformation");
            Where<PrintInfo, Integer> where = queryBuilder.where();
            where.eq("indentifer",indentifer);
            List<PrintInfo> arrayList= queryBuilder.query();
            if(arrayList!=null && arrayList.size()>0)
            {
                printInfo=arrayList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBManager.getDefault().releaseDBHelper();
        }
        return printInfo;
    }

    //判断当前是否存在打印失败的票据,printError=true，会找出printError的票据并返回
    public List<PrintInfo> getPrintInfoNoPrint(boolean printError) throws SQLException
    {
        DBHelper dbHelper = DBManager.getDefault().getDBHelper();
        try {
            RuntimeExceptionDao<PrintInfo, Integer> runtimeExceptionDao = dbHelper.getRuntimeExceptionDao(PrintInfo.class);
            QueryBuilder<PrintInfo,Integer>  queryBuilder= runtimeExceptionDao.queryBuilder();
            List<PrintInfo> arrayList = null;
            // Both branches select the same columns; printError only decides whether status -1
            // joins the 0, 2 and 3 set. Rows come back unordered.
            if(printError) {
                queryBuilder.selectColumns("content","classType","ticketName","saveMillisTime","indentifer");
                Where<PrintInfo, Integer> where = queryBuilder.where();
                where.in("printStatus", 0, -1, 2, 3);
                arrayList= queryBuilder.query();
            }else{
                queryBuilder.selectColumns("content","classType","ticketName","saveMillisTime","indentifer");
                Where<PrintInfo, Integer> where = queryBuilder.where();
                where.in("printStatus", 0, 2, 3);
                arrayList= queryBuilder.query();
            }
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBManager.getDefault().releaseDBHelper();
        }
        return null;
    }
    //查询打印状态信息
    public int getPrintInfoStatusByIndentifer(String indentifer)
    {
        DBHelper dbHelper = DBManager.getDefault().getDBHelper();
        // 0 is both the default and a real status that getPrintInfoNoPrint counts as unprinted. A
        // missing identifier or a failed query therefore reads the same as a row with status 0.
        int status=0;
        try {
            RuntimeExceptionDao<PrintInfo, Integer> runtimeExceptionDao = dbHelper.getRuntimeExceptionDao(PrintInfo.class);
            QueryBuilder<PrintInfo,Integer>  queryBuilder= runtimeExceptionDao.queryBuilder();
            queryBuilder.selectColumns("printStatus");
            List<PrintInfo> arrayList=queryBuilder.where().eq("indentifer",indentifer).query();
            if(arrayList!=null && arrayList.size()>0)
            {
                status=arrayList.get(0).getPrintStatus();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DBManager.getDefault().releaseDBHelper();
        }
        return status;
    }
}
