/*
 * ORMLite-mapped row for one print job: ticket content, order and printer details, fault cause,
 * status codes and save times. It also implements AdapterData, so it can be passed wherever that
 * type is taken. Every field has a plain getter and setter; none is checked.
 */
package com.eldalin.print.common.db.entity;

import com.eldalin.print.common.entity.basic.AdapterData;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 打印任务记录 (print_info): one row per ticket; the columns carry the field names.
 */
@DatabaseTable(tableName = "print_info")
public class PrintInfo implements AdapterData {

    /**
     * The database assigns id on insert and ORMLite writes it back into the object. A new object
     * holds 0 until created, so new rows should not get an id by hand.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * An ordinary column, not a key, so nothing here stops two rows from sharing a uuid; PrintId
     * is the table keyed by uuid.
     */
    @DatabaseField
    private String uuid;

    @DatabaseField
    private String content;

    @DatabaseField
    private String faultCause;

    /**
     * Spelled as it stands. The column takes the field's name, so renaming the field would rename
     * the column and leave existing databases out of step.
     */
    @DatabaseField
    private String indentifer;

    @DatabaseField
    private String ip;

    @DatabaseField
    private String tradeTableName;

    @DatabaseField
    private String orderNum;

    @DatabaseField
    private String ticketName;

    @DatabaseField
    private String printerName;

    @DatabaseField
    private String serialNumber;

    /**
     * Text time, while saveMillisTime holds a number. Nothing keeps the two in step, so a writer
     * must set both.
     */
    @DatabaseField
    private String saveTime;

    @DatabaseField
    private String hardwareInformation;

    /**
     * Boxed Long, so this column can be null. DateTimeUtil.formatDateDataTime takes a Long and
     * returns "" for null.
     */
    @DatabaseField
    private Long orderTime;

    /**
     * Primitive int, so a new object starts at 0 and the column is never null.
     */
    @DatabaseField
    private int classType;

    /**
     * Also a primitive starting at 0. Its codes are not defined in this class.
     */
    @DatabaseField
    private int printStatus;

    @DatabaseField
    private long saveMillisTime;

    /**
     * Primitive boolean, false until set.
     */
    @DatabaseField
    private boolean openTwinkle;

    public int getId() {
        return id;
    }

    /**
     * ORMLite update and delete target the row with this id, so changing it on a loaded object
     * redirects those calls.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFaultCause() {
        return faultCause;
    }

    public void setFaultCause(String faultCause) {
        this.faultCause = faultCause;
    }

    public String getIndentifer() {
        return indentifer;
    }

    public void setIndentifer(String indentifer) {
        this.indentifer = indentifer;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getTradeTableName() {
        return tradeTableName;
    }

    public void setTradeTableName(String tradeTableName) {
        this.tradeTableName = tradeTableName;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getTicketName() {
        return ticketName;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }

    public String getHardwareInformation() {
        return hardwareInformation;
    }

    public void setHardwareInformation(String hardwareInformation) {
        this.hardwareInformation = hardwareInformation;
    }

    public Long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Long orderTime) {
        this.orderTime = orderTime;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public int getPrintStatus() {
        return printStatus;
    }

    public void setPrintStatus(int printStatus) {
        this.printStatus = printStatus;
    }

    public long getSaveMillisTime() {
        return saveMillisTime;
    }

    public void setSaveMillisTime(long saveMillisTime) {
        this.saveMillisTime = saveMillisTime;
    }

    public boolean isOpenTwinkle() {
        return openTwinkle;
    }

    public void setOpenTwinkle(boolean openTwinkle) {
        this.openTwinkle = openTwinkle;
    }
}
