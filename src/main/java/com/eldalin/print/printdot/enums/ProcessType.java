package com.eldalin.print.printdot.enums;

/**
 * 程序的所处的状态
 */

public enum ProcessType {
    //加入打印队列
    ADD_QUEUE(1),

    //处理打印任务
    DEAL_TASK(2),

    //失败重试
    RETRY(3),

    //失败处理
    PRINT_ERROR(4),

    //打印成功
    PRINT_SUCCESS(5);


    /**
     * Each state carries a fixed int code, 1 to 5 in declaration order.
     */
    int type;

    ProcessType(int type) {
        this.type = type;
    }


}
