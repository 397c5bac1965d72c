/*
 * Builds and reports print-flow tracking points for ticket printing through SLog. A caller gets
 * the shared PrintFlowPoint instance and may call configShopInfo so the log manager carries the
 * current shop and brand. It then brackets a print job with startTicketPrintResult and
 * ticketPrintResult, using the same traceId for both. Both paths go through createDefaultPoint,
 * which fills a BizPoint with fixed action and category values. The finishing path first turns a
 * known error code into a labelled message with getErrorMessage. Top-level helpers supply trace
 * ids and map numeric printer states to a pair of error code and description.
 */
package com.eldalin.print.printpoint

import alsc.saas.pos.android.pos.SLog
import alsc.saas.pos.android.pos.enums.LogLevel
import alsc.saas.pos.android.pos.enums.Usage
import alsc.saas.pos.android.pos.utils.BizPoint

import android.util.Pair

import com.eldalin.print.common.util.JsonUtil
import com.eldalin.print.common.util.log.SLogManager
import com.eldalin.print.printdot.bean.TicketDotBasicInfo

import java.io.IOException

import kotlin.LazyThreadSafetyMode

/**
 * The private constructor leaves instance as the only way to obtain an object, so shopId is shared
 * by every caller.
 */
class PrintFlowPoint private constructor() {
    /**
     * Last shop id pushed to SLogManager; configShopInfo compares against it so the log config is
     * rewritten only when the shop changes.
     */
    var shopId: String? = null

    companion object {
        @JvmStatic
        val instance: PrintFlowPoint by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PrintFlowPoint()
        }
    }

    /**
     * Column names handed to each point through lineKey, listed in the same order as the trace id,
     * action, category, property and two extra values that createDefaultPoint sets.
     */
    val lineKey = arrayOf(
        "trace_id", "biz_action", "biz_category",
        "biz_property", "biz_extra1", "biz_extra2"
    )

    /**
     * Does nothing when the info is null or lacks shopId or brandId. For example, calls with shop
     * A, then A again, then B update SLogManager twice: once for A and once for B.
     */
    fun configShopInfo(requestHeaderInfo: TicketDotBasicInfo?) {
        requestHeaderInfo?.let {
            if (it.shopId != null && it.brandId != null) {
                if (shopId == null || shopId != it.shopId) {
                    shopId = it.shopId
                    SLogManager.instance.setBasicConfig(
                        it.shopId, it.shopName, it.brandId, it.brandName,
                        it.saasShopId, it.saasBrandId
                    )
                }
            }
        }
    }

    /**
     * 服务器打印开始
     */
    fun startTicketPrintResult(
        traceId: String?, ticketType: Int?, childTraceId: String?,
        printerDeviceType: String?, printerDeviceModel: String?, printerConnectionType: String?
    ): BizPoint {
        return startSunfirePoint(
            traceId,
            "serverStartPrintTicket",
            ticketType,
            childTraceId,
            printerDeviceType,
            printerDeviceModel,
            printerConnectionType
        )
    }

    /**
     * 服务器打印结束
     * status true:成功打印 false：失败打印
     */
    @JvmOverloads
    fun ticketPrintResult(
        traceId: String?, ticketType: Int?, childTraceId: String?,
        printerDeviceType: String?, printerDeviceModel: String?, printerConnectionType: String?,
        content: String? = null, status: Boolean = true, errCode: String? = null,
        errMsg: String? = null
    ): BizPoint {
        // errMsg goes through getErrorMessage before the point is built, so a recognised errCode
        // puts its label in front of the reported message.
        return endSunfirePoint(
            traceId,
            "serverTicketPrintResult",
            ticketType,
            childTraceId,
            printerDeviceType,
            printerDeviceModel,
            printerConnectionType,
            content,
            status,
            errCode,
            getErrorMessage(errCode, errMsg)
        )
    }

    private fun startSunfirePoint(
        traceId: String?, printFlow: String, ticketType: Int?, childTraceId: String? = null,
        printerDeviceType: String? = null, printerDeviceModel: String? = null, printerConnectionType: String? = null
    ): BizPoint {
        // Without a traceId no point is started, and the caller receives a bare
        // BizPoint(Usage.SB).
        if (null == traceId) {
            return BizPoint(Usage.SB)
        }
        // ticketType goes to bizExtra1 as text, so a null becomes "null". The model goes to
        // bizExtra2 and falls back to the literal "printerDeviceModel" when missing.
        val bizPoint = createDefaultPoint(
            LogLevel.INFO,
            traceId,
            printFlow,
            ticketType.toString(),
            printerDeviceModel ?: "printerDeviceModel",
            null,
            true,
            null,
            null
        )
        // Opens the point in SLog; the matching close is SLog.endPoint in endSunfirePoint, reached
        // through ticketPrintResult with the same traceId.
        SLog.startPoint(bizPoint)
        return bizPoint
    }

    private fun endSunfirePoint(
        traceId: String?, printFlow: String,
        ticketType: Int?, childTraceId: String? = null, printerDeviceType: String? = null,
        printerDeviceModel: String? = null, printerConnectionType: String? = null,
        content: String? = null, status: Boolean = true, errCode: String? = null, errMsg: String? = null
    ): BizPoint {
        if (null == traceId) {
            return BizPoint(Usage.SB)
        }
        // Same layout as the start point, plus the content, status and error fields that the start
        // point leaves at null and true.
        val bizPoint = createDefaultPoint(
            LogLevel.INFO,
            traceId,
            printFlow,
            ticketType.toString(),
            printerDeviceModel ?: "printerDeviceModel",
            content,
            status,
            errCode,
            errMsg
        )
        SLog.endPoint(bizPoint)
        return bizPoint
    }

    /**
     * Error variant of endSunfirePoint: it logs at ERROR, forces status to false and takes
     * ticketType already as text, so the value is stored as given rather than through toString.
     */
    private fun endErrorSunfirePoint(
        traceId: String?, printFlow: String,
        ticketType: String?, childTraceId: String? = null, printerDeviceType: String? = null,
        printerDeviceModel: String? = null, printerConnectionType: String? = null,
        errCode: String? = null, errMsg: String? = null, content: String? = null
    ): BizPoint {
        if (null == traceId) {
            return BizPoint(Usage.SB)
        }
        val bizPoint = createDefaultPoint(
            LogLevel.ERROR,
            traceId,
            printFlow,
            ticketType,
            printerDeviceModel ?: "printerDeviceModel",
            content,
            false,
            errCode,
            errMsg
        )
        SLog.endPoint(bizPoint)
        return bizPoint
    }

    /**
     * 创建业务点，traceId 为空时返回未填充的业务点
     * @param logLevel 可选项 默认为：LogLevel.INFO
     * @param traceId 业务点的 traceId
     * @param bizProperty 打印流程的阶段
     * @param content 可选项 默认为：null
     * **业务参数**（可选）： 转换为 JSON 后上报
     * @param status 可选项 默认为：true
     *
     * **状态**（可选）： true用于记录成功状态，false用于记录失败状态，默认为true
     * @param errCode 可选项 默认为：null
     *
     * @param errMsg 可选项 默认为：null
     * @return BizPoint
     */
    private fun createDefaultPoint(
        logLevel: LogLevel = LogLevel.INFO,
        traceId: String? = null,
        bizProperty: String? = null,
        bizExtra1: String?,
        bizExtra2: String?,
        content: Any? = null,
        status: Boolean = true,
        errCode: String? = null,
        errMsg: String? = null
    ): BizPoint {
        // A null traceId yields an empty point with none of the fields below set.
        if (traceId == null) {
            return BizPoint(Usage.SB)
        }
        // Every filled point shares action "module" and category "biz-print-print"; only the
        // property, extras, trace id, content, status and error fields vary per call.
        val bizPoint = BizPoint(Usage.SB)
        bizPoint.lineKey(*lineKey)
        bizPoint.setLogLevel(logLevel)
        bizPoint.setBizAction("module")
        bizPoint.setBizCategory("biz-print-print")
        bizPoint.setBizProperty(bizProperty)
        bizPoint.setBizExtra1(bizExtra1)
        bizPoint.setBizExtra2(bizExtra2)
        bizPoint.setTraceId(traceId)
        // content is serialized with JsonUtil before storage, so callers may pass any object;
        // startSunfirePoint passes null.
        bizPoint.setContent(JsonUtil.objectToJson(content))

        bizPoint.setStatus(status)
        bizPoint.setErrCode(errCode)
        bizPoint.setErrMessage(errMsg)

        return bizPoint
    }

    /**
     * 获取biz_extra2字段的内容
     * @return 各参数用”#“隔开的字符串
     */
    @Throws(IOException::class)
    private fun getBizExtra2(vararg params: String): String {
        // For example, ("P1", "USB") gives "P1#USB", and no arguments give an empty string.
        return params.joinToString(separator = "#") { param -> param }
    }

    private fun getErrorMessage(errCode: String?, errMsg: String?): String? {
        var errMsg = errMsg
        // Each recognised errCode yields its fixed label, a space, then errMsg or an empty string.
        // So CODE_CON_TIMEOUT with a null errMsg gives the label followed by a trailing space. Any
        // other code, including null, returns errMsg unchanged.
        errMsg = when (errCode) {
            PrintTicketErrorCode.CODE_BUILD_DATA -> "票据打印异常-构建数据异常 ${errMsg ?: ""}"
            PrintTicketErrorCode.CODE_SEND_SERVER_IO -> "票据打印异常-发送打印服务失败-IO异常 ${errMsg ?: ""}"
            PrintTicketErrorCode.CODE_SEND_SERVER_TIMEOUT -> "票据打印异常-发送打印服务失败-连接超时 ${errMsg ?: ""}"
            PrintTicketErrorCode.CODE_SEND_SERVER_DB_ERRPR -> "票据打印异常-发送打印服务失败-DB异常 ${errMsg ?: ""}"
            PrintTicketErrorCode.CODE_SEND_SERVER_CONTENT_ERROR -> "票据打印异常-发送打印服务失败-解码异常 ${errMsg ?: ""}"
            PrintTicketErrorCode.CODE_SEND_SERVER_OTHER_ERROR -> "票据打印异常-发送打印服务失败-其他异常 ${errMsg ?: ""}"
            PrintTicketErrorCode.CODE_CON_HOST_ERROR -> "票据打印异常-打印机连接不上-地址格式不对 ${errMsg ?: ""}"
            PrintTicketErrorCode.CODE_CON_IO -> "票据打印异常-打印机连接不上-IO异常 ${errMsg ?: ""}"
            PrintTicketErrorCode.CODE_CON_TIMEOUT -> "票据打印异常-打印机连接不上-连接超时 ${errMsg ?: ""}"
            PrintTicketErrorCode.CODE_CON_NOT_FIND -> "票据打印异常-打印机连接不上-找不到打印机 ${errMsg ?: ""}"
            PrintTicketErrorCode.CODE_STATE_OPEN -> "票据打印异常-打印机状态异常-开盖 ${errMsg ?: ""}"
            PrintTicketErrorCode.CODE_STATE_NO_PAPER -> "票据打印异常-打印机状态异常-缺纸 ${errMsg ?: ""}"
            PrintTicketErrorCode.CODE_STATE_GO_PAPER -> "票据打印异常-打印机状态异常-走纸 ${errMsg ?: ""}"
            PrintTicketErrorCode.CODE_STATE_HOT -> "票据打印异常-打印机状态异常-热敏异常 ${errMsg ?: ""}"
            PrintTicketErrorCode.CODE_STATE_LOCK_PAPER -> "票据打印异常-打印机状态异常-卡纸 ${errMsg ?: ""}"
            PrintTicketErrorCode.CODE_STATE_PAUSE_PRINT -> "票据打印异常-打印机状态异常-暂停打印 ${errMsg ?: ""}"
            PrintTicketErrorCode.CODE_STATE_TIMEOUT -> "票据打印异常-打印机状态异常-未知状态 ${errMsg ?: ""}"
            PrintTicketErrorCode.CODE_STATE_UNKNOWN -> "票据打印异常-打印机状态异常-未知异常 ${errMsg ?: ""}"
            PrintTicketErrorCode.CODE_SEND_ERROR -> "票据打印异常-打印机发送数据异常 ${errMsg ?: ""}"
            PrintTicketErrorCode.CODE_OUT_NOT_PRINT -> "票据打印异常-打印机确认出票-未出票 ${errMsg ?: ""}"
            PrintTicketErrorCode.CODE_OUT_TIME_OUT -> "票据打印异常-打印机确认出票-读取超时 ${errMsg ?: ""}"
            PrintTicketErrorCode.CODE_OUT_UNKNOWN -> "票据打印异常-打印机确认出票-未知异常 ${errMsg ?: ""}"
            else -> errMsg
        }
        return errMsg
    }

}

/**
 * Delegates to SLog, so the ids passed to PrintFlowPoint come from the same logging library that
 * records the points.
 */
fun generateTraceId(): String{
    return SLog.generateTraceId()
}

/**
 * The same separator that getBizExtra2 uses when joining values.
 */
const val splitTag = "#"

/**
 * Translates a numeric printer state into an error code and a short description. Unlisted states
 * such as 4 fall to CODE_UNKNOWN with the number appended, giving "未知异常4". State 0 maps to the
 * unknown-state code rather than to success.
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
        // Listed after the numbered cases, but when checks values rather than order, so 0 still
        // matches here before the else branch.
        0 -> Pair(PrintTicketErrorCode.CODE_STATE_UNKNOWN, "打印状态异常-未知异常")
        else -> Pair(PrintTicketErrorCode.CODE_UNKNOWN, "未知异常$state")
    }
}
