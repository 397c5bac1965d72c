/*
 * Maps rows of the printer_connect_status table to an ORMLite entity holding one observed printer
 * connection state: the printer's address, name and model, a status code and the client-side time
 * of the record. Column names come from the ConnectStatusColumns constants, and id is a Long key
 * that is not generated, so the caller must assign it before saving.
 */
package com.eldalin.print.common.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 客户端连接打印机状态记录
 */
@DatabaseTable(tableName = "printer_connect_status")
public class PrinterConnectStatus implements Serializable {

    @DatabaseField(columnName = ConnectStatusColumns.id, id = true)
    private Long id; //id

    @DatabaseField(columnName = ConnectStatusColumns.printerAddress)
    private String printerAddress;

    @DatabaseField(columnName = ConnectStatusColumns.printerName)
    private String printerName;

    /**
     * connectStatus and printerDeviceModel are primitive ints, so unlike id and clientTime they
     * can never be null and hold 0 until set.
     */
    @DatabaseField(columnName = ConnectStatusColumns.connectStatus)
    private int connectStatus;  //连接状态

    @DatabaseField(columnName = ConnectStatusColumns.printerDeviceModel)
    private int printerDeviceModel;

    @DatabaseField(columnName = ConnectStatusColumns.clientTime)
    private Long clientTime;  //client打点时间

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPrinterAddress() {
        return printerAddress;
    }

    public void setPrinterAddress(String printerAddress) {
        this.printerAddress = printerAddress;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }

    public Long getClientTime() {
        return clientTime;
    }

    public void setClientTime(Long clientTime) {
        this.clientTime = clientTime;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public int getPrinterDeviceModel() {
        return printerDeviceModel;
    }

    public void setPrinterDeviceModel(int printerDeviceModel) {
        this.printerDeviceModel = printerDeviceModel;
    }

    public interface ConnectStatusColumns {
        public static final String id = "id";

        public static final String printerAddress = "printer_address";

        public static final String printerName = "printer_name";

        public static final String printerDeviceModel = "printer_device_model";

        public static final String connectStatus = "connect_status";

        public static final String clientTime = "client_time";

    }
}
