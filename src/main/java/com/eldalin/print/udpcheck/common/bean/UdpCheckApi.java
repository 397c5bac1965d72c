/*
 * Describes one check request: a check type, the printers to check and a start time.
 */
package com.eldalin.print.udpcheck.common.bean;

import java.util.List;

public class UdpCheckApi {
    private int type; // 检测类型
    private List<PrinterInfo> ltPrinterInfoList; // 所有要传的设备的地址
    /**
     * Marked transient, so Java serialization leaves it out; it stays 0 until setStartCheckTime is
     * called.
     */
    private transient long startCheckTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<PrinterInfo> getLtPrinterInfoList() {
        return ltPrinterInfoList;
    }

    public void setLtPrinterInfoList(List<PrinterInfo> ltPrinterInfoList) {
        this.ltPrinterInfoList = ltPrinterInfoList;
    }

    public long getStartCheckTime() {
        return startCheckTime;
    }

    public void setStartCheckTime(long startCheckTime) {
        this.startCheckTime = startCheckTime;
    }
}
