/*
 * Keeps PrintId records so that a print job's uuid can be stored, checked for presence, deleted
 * for a list of PrintInfo, and aged out after four days. insert, isExit and deleteByIds go through
 * an ORMLite RuntimeExceptionDao and match on the uuid column, while clearTimeout runs raw SQL on
 * the writable SQLiteDatabase inside a transaction. Each method takes the helper from DBManager
 * and releases it in finally.
 */
package com.eldalin.print.common.db.service;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.eldalin.print.common.db.DBHelper;
import com.eldalin.print.common.db.DBManager;
import com.eldalin.print.common.db.entity.PrintId;
import com.eldalin.print.common.db.entity.PrintInfo;
import com.eldalin.print.common.util.LogUtil;

import java.sql.SQLException;
import java.util.List;

public class PrintIdService {
	
	/**
	 * Used in the position part of each log line so entries can be traced to this class and
	 * method.
	 */
	private final String TAG = PrintIdService.class.getSimpleName();
	
	/**
	 * 把打印id保存到数据库
	 * @param print
	 */
	public void insert(PrintId print) {
        LogUtil.i("PrinterServer", "{uuid:" + print.getUuid() + "; info:开始插入数据; position:"
                                    + TAG + "->insert;}");
        DBHelper dbHelper = DBManager.getDefault().getDBHelper();
		try {
			RuntimeExceptionDao<PrintId, String> rdoa = dbHelper.getRuntimeExceptionDao(PrintId.class);
			// createOrUpdate overwrites an existing row with the same id instead of failing, and
			// the second log line is reached only if it does not throw.
			rdoa.createOrUpdate(print);
			LogUtil.i("PrinterServer", "{uuid:" + print.getUuid() + "; info:成功插入数据; position:"
                                    + TAG + "->insert;}");
		} catch (Exception e) {
		    e.printStackTrace();
		} finally {
			DBManager.getDefault().releaseDBHelper();
		}
	}

	/**
	 * 打印id是否存在数据库
	 * @param print
	 * @return true 存在，false 不存在
	 */
	public boolean isExit(PrintId print) {
		DBHelper dbHelper = DBManager.getDefault().getDBHelper();
		try {
            RuntimeExceptionDao<PrintId, String> rdoa = dbHelper.getRuntimeExceptionDao(PrintId.class);
            QueryBuilder<PrintId,String> queryBuilder = rdoa.queryBuilder();
            // Selects only the uuid column, since only whether any row exists matters; one or more
            // matches give true.
            List<PrintId> list = queryBuilder.selectColumns("uuid")
                    .where().eq("uuid", print.getUuid()).query();
            if (list == null || list.size() <= 0) {
                return false;
            }
        } catch (SQLException e) {
            // Only SQLException is caught; any other exception propagates to the caller, though
            // the finally block still releases the helper.
            e.printStackTrace();
            LogUtil.e("PrinterServer", "{info:错误," + e.getMessage()
                                         + "; position:" + TAG + "->isExit;}");
			return false;
		} finally {
			DBManager.getDefault().releaseDBHelper();
		}
		return true;
	}
	
	public void deleteByIds(List<PrintInfo> list) {
		DBHelper dbHelper = DBManager.getDefault().getDBHelper();
		try {					
            RuntimeExceptionDao<PrintId, String> rdoa = dbHelper.getRuntimeExceptionDao(PrintId.class);
            DeleteBuilder<PrintId, String> deleteBuilder =  rdoa.deleteBuilder();
			
			for(PrintInfo info : list){
			    // Each pass issues its own DELETE for that uuid and logs the count removed. There
			    // is no transaction, so if one delete throws, the earlier deletions stay and the
			    // rest of the list is skipped.
			    deleteBuilder.where().eq("uuid", info.getUuid());
			    int cou = deleteBuilder.delete();
                LogUtil.i("PrinterServer", "{uuid:" + info.getUuid() + "; orderNum:" + info.getOrderNum()
                                                  + "; identifier:" + info.getIndentifer()
                                                  + "; info:删除票据数量=" + cou + " position:"
                                                  + TAG + "->deleteByIds;}");
			}
			
		} catch (Exception e) {
		    e.printStackTrace();
		} finally {
			DBManager.getDefault().releaseDBHelper();
		}	 
	}
	
	/**
	 * 清除创建时间超过4天的打印id
	 */
	public void clearTimeout() {
	    SQLiteDatabase db = DBManager.getDefault().getDBHelper().getWritableDatabase();
	    db.beginTransaction(); 
	    try {
	        // 345600000 ms is 4 × 24 × 3600 × 1000, four days. The cutoff is taken once, so with
	        // now = T every row whose create_time is below T − 345600000 is deleted. Table and
	        // column names are literals here, not constants.
	        String sql = "delete FROM PrintId WHERE PrintId.create_time < " + (System.currentTimeMillis()-345600000L);
	        db.execSQL(sql);
	        // Without this call endTransaction rolls back, so an exception from execSQL leaves the
	        // table unchanged.
	        db.setTransactionSuccessful();
	    } catch (Exception e) {
            e.printStackTrace();
	    } finally {
	        db.endTransaction();
	        //归还链接资源  
	        DBManager.getDefault().releaseDBHelper();
	    }
	}
}
