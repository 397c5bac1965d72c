/*
 * Mutable settings bean for the local log store, with defaults of 500 records per split, a write
 * interval of 60, 200 kept records, 7 days of retention and a cache size of 160. Content
 * encryption starts off while database encryption, compress-then-encrypt and SLS-to-local writing
 * start on; the path and password start null. No setter validates its argument.
 */
package alsc.saas.pos.android.pos.bean;

public class LocalLogConfigInfo {


    /**
     * log日志文件保存的位置
     */
    private String logFilePath;
    /**
     * Stays null unless setPassword is called; the class only stores and returns it.
     */
    private String password;
    /**
     * 日志分隔多少条
     */
    private int separateSize = 500;

    /**
     * 日志写入间隔
     */
    private int writeIntervalTime = 60;

    /**
     * 本地日志保存多少条
     */
    private int remainingSize = 200;

    /**
     * 本地日志保存多少天
     */
    private int retentionTime = 7;

    /**
     * 本地日志缓存大小
     */
    private int logCacheSize = 160;

    /**
     * 是否对实际内容进行加密 content 字段的val值
     */
    private boolean isEncrptContent = false;

    /**
     * 是否对整个数据库进行加密
     */
    private boolean isEncrptDb = true;

    /**
     * 是否采用压缩后加密的方式
     */
    private boolean isCompressEncrpt = true;

    /**
     * 是否支持 sls 写入本地日志
     */
    private boolean isSlsLogWriteToLocal = true;

    /**
     * Uses getIs/setIs names for this flag, while isEncrptDb and isCompressEncrpt use the is/set
     * bean style.
     */
    public boolean getIsSlsLogWriteToLocal() {
        return isSlsLogWriteToLocal;
    }

    public void setIsSlsLogWriteToLocal(boolean isSlsLogWriteToLocal) {
        this.isSlsLogWriteToLocal = isSlsLogWriteToLocal;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    /**
     * This pair and isEncrptContent/setEncrptContent below read and write the same field, so
     * either naming style changes content encryption.
     */
    public boolean getIsEncrptContent() {
        return isEncrptContent;
    }

    public void setIsEncrptContent(boolean isEncrptContent) {
        this.isEncrptContent = isEncrptContent;
    }

    public boolean isEncrptDb() {
        return isEncrptDb;
    }

    /**
     * No this prefix is needed because the parameter is named encrptDb, not isEncrptDb.
     */
    public void setEncrptDb(boolean encrptDb) {
        isEncrptDb = encrptDb;
    }

    public boolean isCompressEncrpt() {
        return isCompressEncrpt;
    }

    public void setCompressEncrpt(boolean compressEncrpt) {
        isCompressEncrpt = compressEncrpt;
    }

    public int getRetentionTime() {
        return retentionTime;
    }

    public void setRetentionTime(int retentionTime) {
        this.retentionTime = retentionTime;
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    public void setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
    }

    public int getSeparateSize() {
        return separateSize;
    }

    public void setSeparateSize(int separateSize) {
        this.separateSize = separateSize;
    }

    public int getWriteIntervalTime() {
        return writeIntervalTime;
    }

    public void setWriteIntervalTime(int writeIntervalTime) {
        this.writeIntervalTime = writeIntervalTime;
    }

    public int getRemainingSize() {
        return remainingSize;
    }

    public void setRemainingSize(int remainingSize) {
        this.remainingSize = remainingSize;
    }

    public int getLogCacheSize() {
        return logCacheSize;
    }

    public void setLogCacheSize(int logCacheSize) {
        this.logCacheSize = logCacheSize;
    }


    /**
     * Bean-style alias that returns the same value as getIsEncrptContent.
     */
    public boolean isEncrptContent() {
        return isEncrptContent;
    }

    public void setEncrptContent(boolean encrptContent) {
        isEncrptContent = encrptContent;
    }
}
