package com.eldalin.print.printpoint

import alsc.saas.pos.android.pos.SLog

import android.util.Pair

fun generateTraceId(): String{
    return SLog.generateTraceId()
}

const val splitTag = "#"

/**
 * Maps a printer state to a pair of error code (first) and readable message (second). Any state
 * not listed, including negatives, yields CODE_UNKNOWN with the raw state appended to the message,
 * so 4 gives "未知异常4".
 */
fun getErrorCode(state: Int): Pair<String, String> {
    return when (state) {
        3 -> Pair(PrintTicketErrorCode.CODE_STATE_OPEN, "打印状态异常-开盖")
        5 -> Pair(PrintTicketErrorCode.CODE_STATE_NO_PAPER, "打印状态异常-缺纸")
        6 -> Pair(PrintTicketErrorCode.CODE_CON_NOT_FIND, "连接打印机-找不到打印机")
        7 -> Pair(PrintTicketErrorCode.CODE_CON_IO, "连接打印机-IO")
        9 -> Pair(PrintTicketErrorCode.CODE_OUT_UNKNOWN, "确认出票-未知异常")
        10 -> Pair(PrintTicketErrorCode.CODE_CON_TIMEOUT, "连接打印机-超时")
        11 -> Pair(PrintTicketErrorCode.CODE_STATE_GO_PAPER, "打印状态异常-走纸")
        13 -> Pair(PrintTicketErrorCode.CODE_STATE_ERROR, "打印状态异常-异常 ")
        15 -> Pair(PrintTicketErrorCode.CODE_STATE_HOT, "打印状态异常-热敏异常")
        16 -> Pair(PrintTicketErrorCode.CODE_STATE_PRINTING, "打印状态异常-打印中")
        17 -> Pair(PrintTicketErrorCode.CODE_STATE_LOCK_PAPER, "打印状态异常-卡纸")
        18 -> Pair(PrintTicketErrorCode.CODE_STATE_PAUSE_PRINT, "打印状态异常-暂停打印")
        19 -> Pair(PrintTicketErrorCode.CODE_CON_HOST_ERROR, "连接打印机-地址不对")
        20 -> Pair(PrintTicketErrorCode.CODE_STATE_TIMEOUT, " 打印状态异常-超时 ")
        21 -> Pair(PrintTicketErrorCode.CODE_OUT_TIME_OUT, "确认出票-超时")
        22 -> Pair(PrintTicketErrorCode.CODE_OUT_NOT_PRINT, "确认出票-未出票")
        23 -> Pair(PrintTicketErrorCode.CODE_SEND_ERROR, "发送数据异常")
        // State 0 gets its own code, kept apart from the generic unknown fallback.
        0 -> Pair(PrintTicketErrorCode.CODE_STATE_UNKNOWN, "打印状态异常-未知异常")
        else -> Pair(PrintTicketErrorCode.CODE_UNKNOWN, "未知异常$state")
    }
}
