/*
 * Mutable holder for four int disk-write limits whose fields line up, in order, with the
 * parameters of NativeApi.nativeDiskWriteConfig; nothing here checks ranges, and each limit is 0
 * until set.
 */
package alsc.saas.pos.android.pos.bean;

/**
 * Fields have package access, so classes in this package can read or write them without the
 * accessors.
 */
public class DiskWriteConfigInfo {
    /**
     * 保存在磁盘中缓存的SLS 日志的最大数量
     */
    int slsLocalLimit;

    /**
     * 保存在磁盘中缓存的 本地日志，类型为：info的最大数量限制
     */
    int infoLocalLimit;

    /**
     * 保存在磁盘中缓存的 本地日志，类型为：debug的最大数量限制
     */
    int debugLocalLimit;

    /**最小写入磁盘的每页限制*/
    int minWriteLimit;

    public int getSlsLocalLimit() {
        return slsLocalLimit;
    }

    public void setSlsLocalLimit(int slsLocalLimit) {
        this.slsLocalLimit = slsLocalLimit;
    }

    public int getInfoLocalLimit() {
        return infoLocalLimit;
    }

    public void setInfoLocalLimit(int infoLocalLimit) {
        this.infoLocalLimit = infoLocalLimit;
    }

    public int getDebugLocalLimit() {
        return debugLocalLimit;
    }

    public void setDebugLocalLimit(int debugLocalLimit) {
        this.debugLocalLimit = debugLocalLimit;
    }

    public int getMinWriteLimit() {
        return minWriteLimit;
    }

    public void setMinWriteLimit(int minWriteLimit) {
        this.minWriteLimit = minWriteLimit;
    }
}
