/*
 * Integer result codes for a ticket print attempt; the private constructor means the class is used
 * only through these constants.
 */
package com.eldalin.print.printpoint

class TicketPrintResult private constructor() {
    companion object {
        //成功
        const val SUCCESS = 0
        //连接错误
        const val CONNECT_ERROR = 1
        //打印机错误
        const val PRINTER_ERROR = 2
        //发送打印数据时错误
        const val SEND_DATA_ERROR = 3
        //确认错误
        const val CONFIRM_ERROR = 4
        //验证结果失败
        const val CHECK_RESULT_ERROR = 5

        /**
         * Codes run from 0 to 6 with no gaps, so each outcome has its own distinct value.
         */
        const val EXCEPTION = 6
    }


}
