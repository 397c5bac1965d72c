/*
 * Holds only string constants that name print-flow branches and print communication nodes; as
 * interface fields they are implicitly public, static and final.
 */
package com.eldalin.print.printpoint;

/**
 * Branch names are joined at compile time. For example, ROOT_PRT_CHECK_REPAIR is "biz" + "-print"
 * + "-check" + "-repair", which gives "biz-print-check-repair", and ROOT_PRT_PRINT repeats the
 * segment as "biz-print-print".
 */
public interface Conf {

    /** 总目录 */
    String ROOT = "biz";
    /** 打印分支 */
    String PRT = "-print";
    /** 打印检查分支 */
    String ROOT_PRT_CHECK = ROOT + PRT + "-check";
    /** 打印检查分支(修复) */
    String ROOT_PRT_CHECK_REPAIR = ROOT + PRT + "-check" + "-repair";
    /** 打印检查分支(服务器状态) */
    String ROOT_PRT_CHECK_SERVER = ROOT + PRT + "-check" + "-serverState";
    /** 打印检查分支(状态) */
    String ROOT_PRT_CHECK_STATUS = ROOT + PRT + "-check" + "-status";
    /** 打印检查分支(UDP) */
    String ROOT_PRT_CHECK_UDP = ROOT + PRT + "-check" + "-udp";
    /** 本地打印配置分支 */
    String ROOT_PRT_CONFIG = ROOT + PRT + "-config";
    /** 本地打印打印分支 */
    String ROOT_PRT_PRINT = ROOT + PRT + "-print";

    /**
     * Unlike the branch names above, these two are plain literals that are not built from ROOT.
     */
    String ROOT_PRT_START_PRINT_TICKET = "serverStartPrintTicket";

    String ROOT_PRT_PRINT_TICKET_PRINT_RESULT = "serverTicketPrintResult";

    /* 以下为打印通信节点 ****************************/

    /** 行为 */
    String ACTION = "module";
    /**
     * 构建打印机适配数据对象
     */
    String ROOT_PRT_PRINT_BUILD_DATA = "buildData";
    /**
     * 转换打印命令
     */
    String ROOT_PRT_PRINT_CONVERT_CMD = "convertCmd";
    /**
     * 校验打印配置
     */
    String ROOT_PRT_PRINT_CHECK_CONFIG = "checkConfig";
    /**
     * 校验打印机状态
     */
    String ROOT_PRT_PRINT_CHECK_PRINTER_STATUS = "checkPrinterStatus";
    /**
     * 连接打印机
     */
    String ROOT_PRT_PRINT_CONNECT_PRINTER = "connectPrinter";
    /**
     * 处理打印任务
     */
    String ROOT_PRT_PRINT_DEAL_PRINT_TASK = "dealPrintTask";
    /**
     * 分单
     */
    String ROOT_PRT_PRINT_SPLIT_TICKET = "splitTicket";
    /**
     * 分单打印队列
     */
    String ROOT_PRT_PRINT_ADD_SPLIT_QUEUE = "addSplitQueue";
    /**
     * 总单打印队列
     */
    String ROOT_PRT_PRINT_ADD_PRINT_QUEUE = "addPrintQueue";
    /**
     * The value is used exactly as written, so anything matching it by string must use the same
     * spelling.
     */
    String ROOT_PRT_PRINT_DISCOUNT_PRINTER = "discountPrinter";
    /**
     * 触发打印
     */
    String ROOT_PRT_PRINT_TRIGGER_PRINT = "triggerPrint";
    /**
     * 发送服务器
     */
    String ROOT_PRT_PRINT_SEND_SERVER = "sendServer";
    /**
     * Its value is the ROOT_PRT_PRINT_SEND_SERVER node name with "Result" appended.
     */
    String ROOT_PRT_PRINT_SEND_SERVER_RESULT = "sendServerResult";
    /**
     * 发送打印数据
     */
    String ROOT_PRT_PRINT_SEND_TICKET_DATA = "sendTicketData";
    /**
     * 检验打印结果
     */
    String ROOT_PRT_PRINT_CHECK_PRINT_RESULT = "checkPrintResult";
    /**
     * 映射模板
     */
    String ROOT_PRT_PRINT_MAP_TEMPLATE = "mapTemplate";

}
