/*
 * Reads and writes PrintProcessDot rows through an ORMLite Dao keyed by ticket_id. Every method
 * borrows the helper from DBManager.getDefault().getDBHelper() and hands it back with
 * releaseDBHelper() in a finally block, so that pairing holds even on early return or exception.
 * Failures are caught, printed and turned into false or null, never rethrown. isNeedUploadLog
 * counts and getPrintProcessDotList fetches rows that are complete (is_full = 1) or received
 * within the last 12 hours, and deletePrintProcessDotList removes whatever list it is given.
 */
package com.eldalin.print.common.db.service;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.eldalin.print.common.db.DBHelper;
import com.eldalin.print.common.db.DBManager;
import com.eldalin.print.common.db.entity.PrintProcessDot;

import java.util.List;

public class LogDotService{

	public LogDotService(){}
	
	public boolean insert(PrintProcessDot dot) {
		DBHelper dbHelper = DBManager.getDefault().getDBHelper();
		boolean insertSuccess = true;
		try {
			Dao<PrintProcessDot, String> dao = dbHelper.getDao(PrintProcessDot.class);	
			// Looks for an existing row with this ticket id first; if one exists the method
			// returns false without writing, so the createOrUpdate below only ever creates. A null
			// dot throws inside the try and also yields false.
			List<PrintProcessDot> list = dao.queryBuilder().where().eq(PrintProcessDot.ProcessDotColumns.ticketId, dot.getTicketId()).query();
			if(list != null && list.size()!=0){	
				// Returning from inside try still runs the finally block, so the helper is
				// released on this path too.
				return false;
			}

			dao.createOrUpdate(dot);
		} catch (Exception e) {
			insertSuccess = false;
			e.printStackTrace();
		} finally {
			DBManager.getDefault().releaseDBHelper();
		}

		return insertSuccess;
	}
	
	public PrintProcessDot query(String ticketId){
		DBHelper dbHelper = DBManager.getDefault().getDBHelper();
		PrintProcessDot printProcessDot = null;
		try {
			Dao<PrintProcessDot, String> dao = dbHelper.getDao(PrintProcessDot.class);

			printProcessDot = dao.queryForId(ticketId);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			DBManager.getDefault().releaseDBHelper();
		}
		return printProcessDot;
	}
	

	public boolean update(PrintProcessDot dot){
		DBHelper dbHelper = DBManager.getDefault().getDBHelper();
		boolean update = false;
		try {
			Dao<PrintProcessDot, String> dao = dbHelper.getDao(PrintProcessDot.class);

			// dao.update returns the number of rows changed, so a dot whose ticket id has no row
			// gives 0 and still counts as success; only -1 or an exception yields false.
			int dataRet = dao.update(dot);
			if (dataRet != -1){
				update = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally{
			DBManager.getDefault().releaseDBHelper();		
		}
		 
		return update;
	}


	public boolean isNeedUploadLog(int maxLimit) {
		boolean needUpload = false;
		try {
			Dao<PrintProcessDot, String> dao = DBManager.getDefault().getDBHelper()
					.getDao(PrintProcessDot.class);
			/*
				select count(ticket_id) from print_process_dot
				where is_full = 1
				OR receive_time > (now - 12h)
			 */
			QueryBuilder<PrintProcessDot, String> queryBuilder = dao.queryBuilder();
			// 4.32E07 is a double, 43,200,000 ms or 12 hours, the same window written as 43200000L
			// in the next method. Example: with maxLimit 100, a count of 100 gives false and 101
			// gives true, since the test is strictly greater.
			long count = queryBuilder.selectColumns(PrintProcessDot.ProcessDotColumns.ticketId)
					.where().eq(PrintProcessDot.ProcessDotColumns.isFull, 1)
					.or().gt(PrintProcessDot.ProcessDotColumns.receiveTime, System.currentTimeMillis() - 4.32E07)
					.countOf();
			needUpload = count > maxLimit;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
			DBManager.getDefault().releaseDBHelper();
        }
        return needUpload;
	}

	public List<PrintProcessDot> getPrintProcessDotList(Long time, int limit) {
		try {
			Dao<PrintProcessDot, String> dao = DBManager.getDefault().getDBHelper()
                    .getDao(PrintProcessDot.class);
			/*
			select * from print_process_dot
			where (is_full = 1 AND receive_time < time)
				OR receive_time > (now - 12h)
			ORDER BY receive_time Desc
			LIMIT limit
			 */
			List<PrintProcessDot> list = dao.queryBuilder().limit((long)limit).orderBy(PrintProcessDot.ProcessDotColumns.receiveTime, false)
					.where().eq(PrintProcessDot.ProcessDotColumns.isFull,1)
					.and().lt(PrintProcessDot.ProcessDotColumns.receiveTime, time)
					.or().gt(PrintProcessDot.ProcessDotColumns.receiveTime, System.currentTimeMillis() - 43200000L).query();
			// ORMLite's no-argument and() and or() join the clause before with the clause after,
			// which yields the grouping in the note above. With limit 50 the result is the 50
			// matching rows with the newest receive_time. On error the caller gets null rather
			// than an empty list.
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			DBManager.getDefault().releaseDBHelper();
		}
	}

	public void deletePrintProcessDotList(List<PrintProcessDot> list) {
		try {
			Dao<PrintProcessDot, String> dao = DBManager.getDefault().getDBHelper()
                                .getDao(PrintProcessDot.class);
			// ORMLite deletes each entity by its id, so only ticket_id matters in the passed
			// objects; a null list throws and is only printed.
			dao.delete(list);
		} catch (Exception e) {
		e.printStackTrace();
		} finally {
			DBManager.getDefault().releaseDBHelper();
		}
	}

}
