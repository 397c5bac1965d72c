/*
 * Stores and reads printer connection-status rows in the database, keyed by the printer's IP
 * address converted to a long. Each method gets the shared helper from DBManager and releases it
 * in its finally block, even when the query throws. The reads return a status only if its client
 * time falls inside a freshness window, and null otherwise.
 */
package com.eldalin.print.common.db.service;

import com.eldalin.print.common.db.DBHelper;
import com.eldalin.print.common.db.DBManager;
import com.eldalin.print.common.db.entity.PrinterConnectStatus;
import com.eldalin.print.common.util.NetworkUtils;

public class PrinterStatusService{
    private static final String TAG = "PrinterStatusService";

    /**
     * createOrUpdate inserts the row or updates it by id. Failures are only printed, so the caller
     * gets no signal that a write failed.
     */
    public void insertOrUpdate(PrinterConnectStatus s){
        DBHelper dbHelper = DBManager.getDefault().getDBHelper();
        try {
            dbHelper.getDao(PrinterConnectStatus.class).createOrUpdate(s);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            DBManager.getDefault().releaseDBHelper();
        }
    }

    /**
     * 查询出当前IP在数据库中记录的硬件状态
     * 这里这样做 是由于硬件不能自动上报异常状态 若硬件断掉链接或者断电,mpp并不能收到通知
     * <p/>
     * 所以在 每次更新硬件状态的时候 加上一个有效期  每分钟 1min
     *
     * @param ip 打印机IP
     * @return 有效期内的状态, 否则为null
     */
    public PrinterConnectStatus getPrinterConnectStatus(String ip) throws Exception {
        if (!NetworkUtils.isIPAddress(ip)) {
            return null;
        }

        PrinterConnectStatus status = null;
        DBHelper dbHelper = DBManager.getDefault().getDBHelper();
        try{
            // Sorts the newest client_time first and matches on the IP as a long. If no row
            // exists, queryForFirst gives null, and the getClientTime call below then throws,
            // which the catch turns into a null result.
            status = dbHelper.getDao(PrinterConnectStatus.class).queryBuilder().orderBy("client_time",
                    false).where().eq("id", NetworkUtils.ipAddressToLong(ip)).queryForFirst();

            long storeTime = status.getClientTime();
            // 在有效期内
            long now = System.currentTimeMillis();
            // Strictly newer than 60000 ms: with now at 100000, a stored time of 40001 passes and
            // 40000 fails.
            if (storeTime > now - 60000L) {
                return status;
            } else {
                return null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            DBManager.getDefault().releaseDBHelper();
        }
        return null;
    }

    /**
     * 查询出当前IP在数据库中记录的硬件状态
     * 这里这样做 是由于硬件不能自动上报异常状态 若硬件断掉链接或者断电,mpp并不能收到通知
     * <p/>
     * 所以在 每次更新硬件状态的时候 加上一个有效期, 有效期由 validMillis 指定
     *
     * @param ip 打印机IP
     * @param validMillis 有效期(毫秒)
     * @return 有效期内的状态, 否则为null
     */
    public PrinterConnectStatus getPrinterConnectStatus(String ip, Long validMillis) {
        if (!NetworkUtils.isIPAddress(ip)) {
            return null;
        }

        PrinterConnectStatus status = null;
        DBHelper dbHelper = DBManager.getDefault().getDBHelper();
        try{
            status = dbHelper.getDao(PrinterConnectStatus.class).queryBuilder().orderBy("client_time",
                    false).where().eq("id", NetworkUtils.ipAddressToLong(ip)).queryForFirst();

            long storeTime = status.getClientTime();
            // 在有效期内
            long now = System.currentTimeMillis();
            // validMillis is unboxed here, so a null value throws and the method returns null.
            // With validMillis 5000 and now at 20000, a stored time of 15001 passes.
            if (storeTime > now - validMillis) {
                return status;
            } else {
                return null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            DBManager.getDefault().releaseDBHelper();
        }
        return null;
    }
}
