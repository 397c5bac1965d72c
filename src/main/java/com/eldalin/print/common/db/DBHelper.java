/*
 * Opens the app's SQLite database through ORMLite, placing print.db under a print/databases folder
 * beside the app's files directory. The four entity tables are created on first open; any version
 * change drops all four and recreates them, so stored rows do not survive an upgrade. The
 * connection source is fetched once and reused.
 */
package com.eldalin.print.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.eldalin.print.PrintApplication;
import com.eldalin.print.common.db.entity.PrintId;
import com.eldalin.print.common.db.entity.PrintInfo;
import com.eldalin.print.common.db.entity.PrintProcessDot;
import com.eldalin.print.common.db.entity.PrinterConnectStatus;
import com.eldalin.print.common.util.LogUtil;

import java.io.File;
import java.sql.SQLException;

/**
 * 数据库创建帮助类 处理版本变化功能
 */
public final class DBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "print.db";

    /**
     * Raising this number makes onUpgrade run on the next open, which erases every table's data.
     */
    private static final int DB_VERSION = 15;

    private ConnectionSource connectionSource = null;

    /**
     * 构造方法
     * 
     * @param context 上下文对象
     */
    public DBHelper(final Context context) {
        super(context, getLocalExDatabaseFilePath(DB_NAME), null, DB_VERSION);
        // Write-ahead logging lets readers proceed while a write is in progress.
        setWriteAheadLoggingEnabled(true);
    }

    /**
     * 建表
     * 
     * @param database sql数据操作对象 过时的
     * @param connectionSource orm数据操作对象
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // A SQLException is only printed, so a failed create leaves the remaining tables
            // uncreated without the caller being told.
            TableUtils.createTable(connectionSource, PrintInfo.class);
            TableUtils.createTable(connectionSource, PrintId.class);
            TableUtils.createTable(connectionSource, PrinterConnectStatus.class);
            TableUtils.createTable(connectionSource, PrintProcessDot.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 当版本变化的时候调用，删除所有表后重新建表
     * 
     * @param database sql数据操作对象 过时的
     * @param connectionSource orm数据操作对象
     * @param oldVersion 旧版本号
     * @param newVersion 新版本号
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        try {
            // 清除所有数据
            TableUtils.dropTable(connectionSource, PrintInfo.class, true);
            TableUtils.dropTable(connectionSource, PrintId.class, true);
            TableUtils.dropTable(connectionSource, PrinterConnectStatus.class, true);
            TableUtils.dropTable(connectionSource, PrintProcessDot.class, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Recreates the tables even if a drop failed, since drop errors were caught above.
        onCreate(database, connectionSource);
    }

    /**
     * Example: files dir /app/files gives parent /app, then /app/print//databases; java.io.File
     * collapses the double slash, yielding /app/print/databases/print.db.
     */
    private static String getLocalExDatabaseFilePath(String fileName) {
        String dbPath = PrintApplication.getInstance().getFilesDir().getParent();
        LogUtil.i("dbPath", dbPath);

        String noSlashPath = dbPath;
        if (!dbPath.endsWith("/")) {
            noSlashPath += "/";
        }

        File f = new File(noSlashPath + "print//databases");
        String fPathTemp = f + "/";
        if (!f.exists()) {
            // The folder must exist before SQLite can create the database file inside it.
            f.mkdirs();
        }

        return fPathTemp + fileName;
    }

    //获取数据库连接对象
    @Override
    public ConnectionSource getConnectionSource() {
        // First call caches the superclass's source; later calls return the same object.
        if (connectionSource == null) {
            connectionSource = super.getConnectionSource();
        }

        return connectionSource;
    }

}
