/*
 * Maps one row of the print_process_dot table, recording the stages of one print job, to an object
 * that ORMLite fills and saves by reflection on the annotated fields. Each @DatabaseField takes
 * its column name from the ProcessDotColumns constants at the bottom, and LogDotService builds its
 * queries from the same constants, so one string governs both mapping and lookup. The row is keyed
 * by ticketId, declared as the id but not generated, so a caller must set it before a row can be
 * created, updated or found by id. Most fields are boxed types, so an unset field stays null and
 * is written as SQL NULL rather than zero.
 */
package com.eldalin.print.common.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 打印过程打点
 */
@DatabaseTable(tableName = "print_process_dot")
public class PrintProcessDot implements Serializable {

    /**
     * shopId : 店铺ID
     * brandId : 品牌ID
     * osVersionCode : POS系统版本代码
     * osVersionName : POS系统版本名称
     * sourcePosVersionCode : 来源POS版本代码
     * sourcePosModelName : 来源POS机器型号
     * deviceVersionCode : 当前设备版本代码
     * deviceModelName : 当前设备机型
     * ticketSource : 打印来源
     * ticketBusinessType : 业务线类型
     * ticketType : 打印类型
     * ticketId : 打印ID
     * ticketContentSize : 打印内容大小
     * ticketBatchUuid : 批次号ID
     * printerDeviceType : 打印机设备种类
     * printerConnectType : 打印机连接类型
     * printerDeviceModule : 打印机型号
     * receiveTime : 接收时间
     * addQueueTime : 加入队列时间
     * dealTime : 开始执行时间
     * endTime : 执行结束时间
     * printResult : 打印最终结果
     * printFailedReason : 打印失败原因
     * retryCount : 重试次数
     * retryReason : 每次重试原因
     * isRetryPrint : 是否重打
     * isFull : 是否打点完整
     * extendStr : 扩展字段
     */
	
	@DatabaseField(generatedId = false, columnName = ProcessDotColumns.ticketId, id = true)
    private String ticketId;
	
	/**
	 * Stored as given; none of the queries in LogDotService filter or sort on the batch id, so it
	 * only travels with the row.
	 */
	@DatabaseField(columnName = ProcessDotColumns.ticketBatchUuid)
    private String ticketBatchUuid;
	
	/**
	 * The queue, start and end times are nullable Longs like receiveTime; a stage that was never
	 * recorded keeps null in its column instead of 0.
	 */
	@DatabaseField(columnName = ProcessDotColumns.addQueueTime)
    private Long addQueueTime;
	
	@DatabaseField(columnName = ProcessDotColumns.dealTime)
    private Long dealTime;
	
	@DatabaseField(columnName = ProcessDotColumns.endTime)
    private Long endTime;
	
	@DatabaseField(columnName = ProcessDotColumns.extendStr)
    private String extendStr;
	
	/**
	 * LogDotService treats isFull equal to 1 as one of its selection branches: isNeedUploadLog
	 * counts such rows and getPrintProcessDotList fetches them when older than its time argument.
	 * A null or any other value falls outside that branch, so the row is picked up only while its
	 * receive_time is within the last 12 hours.
	 */
	@DatabaseField(columnName = ProcessDotColumns.isFull)
    private Integer isFull;

	/**
	 * Held as a Long, and the getter and setter use Long too, so whatever integer flag the caller
	 * writes is stored unchanged; nothing in this class turns it into a boolean.
	 */
	@DatabaseField(columnName = ProcessDotColumns.isRetryPrint)
    private Long isRetryPrint;
	
	@DatabaseField(columnName = ProcessDotColumns.osVersionCode)
    private String osVersionCode;
	
	@DatabaseField(columnName = ProcessDotColumns.osVersionName)
    private String osVersionName;
	
	@DatabaseField(columnName = ProcessDotColumns.printFailedReason)
    private String printFailedReason;
	
	@DatabaseField(columnName = ProcessDotColumns.printResult)
    private Integer printResult;
	
	/**
	 * Print service version fields sit apart from the OS, source POS and device version fields
	 * above; their column constants are the last two declared in ProcessDotColumns.
	 */
	@DatabaseField(columnName = ProcessDotColumns.printServerVersionCode)
    private String printServerVersionCode;//打印服务版本号
	
	@DatabaseField(columnName = ProcessDotColumns.printServerVersionName)
    private String printServerVersionName;//打印服务版本名称
	
	@DatabaseField(columnName = ProcessDotColumns.printerConnectType)
    private Integer printerConnectType;
	
	@DatabaseField(columnName = ProcessDotColumns.printerDeviceModule)
    private Integer printerDeviceModule;
	
	@DatabaseField(columnName = ProcessDotColumns.printerDeviceType)
    private Integer printerDeviceType;
	
	/**
	 * LogDotService compares this with System.currentTimeMillis() minus 12 hours and orders by it,
	 * so it must hold epoch milliseconds for those windows to work. A null here fails both the gt
	 * and lt tests in SQL, so such a row is reached only through the isFull count in
	 * isNeedUploadLog and is never returned by getPrintProcessDotList.
	 */
	@DatabaseField(columnName = ProcessDotColumns.receiveTime)
    private Long receiveTime;
	
	/**
	 * retryCount is a nullable Integer, so a job with no retries may hold null rather than 0
	 * unless the caller sets it.
	 */
	@DatabaseField(columnName = ProcessDotColumns.retryCount)
    private Integer retryCount;
	
	/**
	 * A single String per row, so reasons from several retries have to be packed into this one
	 * value by whoever sets it.
	 */
	@DatabaseField(columnName = ProcessDotColumns.retryReason)
    private String retryReason;
	
	@DatabaseField(columnName = ProcessDotColumns.shopId)
    private String shopId;
	
	@DatabaseField(columnName = ProcessDotColumns.sourcePosModelName)
    private String sourcePosModelName;
	
	@DatabaseField(columnName = ProcessDotColumns.sourcePosVersionCode)
    private String sourcePosVersionCode;
	
	@DatabaseField(columnName = ProcessDotColumns.ticketBusinessType)
    private Integer ticketBusinessType;
	
	@DatabaseField(columnName = ProcessDotColumns.ticketContentSize)
    private Integer ticketContentSize;
	
	@DatabaseField(columnName = ProcessDotColumns.deviceVersionCode)
    private String deviceVersionCode;
	
	@DatabaseField(columnName = ProcessDotColumns.deviceModelName)
    private String deviceModelName;
	
	/**
	 * Unlike most fields, the column for ticketSource is print_source, not a snake-case form of
	 * the field name; raw SQL must use print_source.
	 */
	@DatabaseField(columnName = ProcessDotColumns.ticketSource)
    private Integer ticketSource;
	
	/**
	 * Stored as text, while ticketSource and ticketBusinessType next to it are Integer columns.
	 */
	@DatabaseField(columnName = ProcessDotColumns.ticketType)
    private String ticketType;
	
	@DatabaseField(columnName = ProcessDotColumns.brandId)
    private String brandId;


    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getOsVersionCode() {
        return osVersionCode;
    }

    public void setOsVersionCode(String osVersionCode) {
        this.osVersionCode = osVersionCode;
    }

    public String getOsVersionName() {
        return osVersionName;
    }

    public void setOsVersionName(String osVersionName) {
        this.osVersionName = osVersionName;
    }

    public String getSourcePosVersionCode() {
        return sourcePosVersionCode;
    }

    public String getPrintServerVersionCode() {
		return printServerVersionCode;
	}

	public void setPrintServerVersionCode(String printServerVersionCode) {
		this.printServerVersionCode = printServerVersionCode;
	}

	public String getPrintServerVersionName() {
		return printServerVersionName;
	}

	public void setPrintServerVersionName(String printServerVersionName) {
		this.printServerVersionName = printServerVersionName;
	}

	public void setSourcePosVersionCode(String sourcePosVersionCode) {
        this.sourcePosVersionCode = sourcePosVersionCode;
    }

    public String getSourcePosModelName() {
        return sourcePosModelName;
    }

    public void setSourcePosModelName(String sourcePosModelName) {
        this.sourcePosModelName = sourcePosModelName;
    }

    public String getDeviceVersionCode() {
        return deviceVersionCode;
    }

    public void setDeviceVersionCode(String deviceVersionCode) {
        this.deviceVersionCode = deviceVersionCode;
    }

    public String getDeviceModelName() {
        return deviceModelName;
    }

    public void setDeviceModelName(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    public Integer getTicketSource() {
        return ticketSource;
    }

    public void setTicketSource(Integer ticketSource) {
        this.ticketSource = ticketSource;
    }

    public Integer getTicketBusinessType() {
        return ticketBusinessType;
    }

    public void setTicketBusinessType(Integer ticketBusinessType) {
        this.ticketBusinessType = ticketBusinessType;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    /**
     * Returns the primary key; queryForId in LogDotService looks rows up by this same value.
     */
    public String getTicketId() {
        return ticketId;
    }

    /**
     * Setting a different key on an object already loaded and then passing it to
     * LogDotService.update makes ORMLite's update target the row with the new key, not the one the
     * object was read from. LogDotService.insert also checks this value to refuse a second row
     * with the same key.
     */
    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public Integer getTicketContentSize() {
        return ticketContentSize;
    }

    public void setTicketContentSize(Integer ticketContentSize) {
        this.ticketContentSize = ticketContentSize;
    }

    public String getTicketBatchUuid() {
        return ticketBatchUuid;
    }

    public void setTicketBatchUuid(String ticketBatchUuid) {
        this.ticketBatchUuid = ticketBatchUuid;
    }

    public Integer getPrinterDeviceType() {
        return printerDeviceType;
    }

    public void setPrinterDeviceType(Integer printerDeviceType) {
        this.printerDeviceType = printerDeviceType;
    }

    public Integer getPrinterConnectType() {
        return printerConnectType;
    }

    public void setPrinterConnectType(Integer printerConnectType) {
        this.printerConnectType = printerConnectType;
    }

    public Integer getPrinterDeviceModule() {
        return printerDeviceModule;
    }

    public void setPrinterDeviceModule(Integer printerDeviceModule) {
        this.printerDeviceModule = printerDeviceModule;
    }

    public Long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(Long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public Long getAddQueueTime() {
        return addQueueTime;
    }

    public void setAddQueueTime(Long addQueueTime) {
        this.addQueueTime = addQueueTime;
    }

    public Long getDealTime() {
        return dealTime;
    }

    public void setDealTime(Long dealTime) {
        this.dealTime = dealTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getPrintResult() {
        return printResult;
    }

    public void setPrintResult(Integer printResult) {
        this.printResult = printResult;
    }

    public String getPrintFailedReason() {
        return printFailedReason;
    }

    public void setPrintFailedReason(String printFailedReason) {
        this.printFailedReason = printFailedReason;
    }

    public Long getIsRetryPrint() {
        return isRetryPrint;
    }

    public void setIsRetryPrint(Long isRetryPrint) {
        this.isRetryPrint = isRetryPrint;
    }

    public String getRetryReason() {
        return retryReason;
    }

    public void setRetryReason(String retryReason) {
        this.retryReason = retryReason;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

	public Integer getIsFull() {
		return isFull;
	}

	public void setIsFull(Integer isFull) {
		this.isFull = isFull;
	}
	
	public interface ProcessDotColumns {
		
        public static final String ticketId = "ticket_id";
		
		public static final String ticketBatchUuid = "ticket_batch_uuid";
		
		/**
		 * The column is ad_queue_time; SQL written by hand must use this exact string, not one
		 * derived from the field name addQueueTime.
		 */
		public static final String addQueueTime = "ad_queue_time";
		
        /**
         * deal_Time and end_Time carry a capital T; SQLite compares column names without regard to
         * case, so deal_time in raw SQL still resolves to this column.
         */
        public static final String dealTime = "deal_Time";
		
        public static final String endTime = "end_Time";
		
        public static final String extendStr = "extend_str";
		
        public static final String isFull = "is_full";
		
        public static final String isRetryPrint = "is_retry_print";
		
        public static final String osVersionCode = "os_version_code";
		
        public static final String osVersionName = "os_version_name";
		
        public static final String printFailedReason = "print_failed_reason";
		
        public static final String printResult = "print_result";
		
        public static final String printerConnectType = "printer_connect_type";
		
        public static final String printerDeviceModule = "printer_device_module";
		
        public static final String printerDeviceType = "printer_device_type";
		
        public static final String receiveTime = "receive_time";
		
        public static final String retryCount = "retry_count";
		
        public static final String retryReason = "retry_reason";
		
        public static final String shopId = "shop_id";
		
        public static final String sourcePosModelName = "source_pos_model_name";
		
        public static final String sourcePosVersionCode = "source_pos_version_code";
		
        public static final String ticketContentSize = "ticket_content_size";
		
        public static final String deviceVersionCode = "device_version_code";
		
        public static final String deviceModelName = "device_model_name";
		
        /**
         * Field ticketSource maps to print_source here, the column name used in the table.
         */
        public static final String ticketSource = "print_source";
		
        public static final String ticketBusinessType = "ticket_business_type";
		
        public static final String ticketType = "ticket_type";
		
        public static final String brandId = "brand_id";

        /**
         * Declared after the others, but their position in the interface has no effect on the
         * table; ORMLite uses only the string each annotation refers to.
         */
        public static final String printServerVersionCode="print_server_version_code";//打印服务版本号
        public static final String printServerVersionName="print_server_version_name";//打印服务版本名称
		
	}
}
