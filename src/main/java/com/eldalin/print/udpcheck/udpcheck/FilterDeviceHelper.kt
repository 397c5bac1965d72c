/*
 * Sorts discovered network devices against saved printer records and writes a status code into
 * shared result maps. checkByMac handles printers saved with a MAC: a matching MAC becomes
 * success, dropped or IP-changed depending on the ping and the saved IP, while an IP match with a
 * different MAC becomes an IP conflict, except for embedded printers. checkByNoMac handles
 * printers saved without a MAC, matching by IP only and consulting the local status store. Both
 * skip entries that already hold a reachable result, so callers can reuse the same maps across
 * many devices. sendCheckTicket queues a test ticket for an IP.
 */
package com.eldalin.print.udpcheck.udpcheck

import com.eldalin.print.PrintApplication
import com.eldalin.print.common.db.DBManager
import com.eldalin.print.common.util.PingUtils
import com.eldalin.print.drivers.drivers.PrintContentQueue
import com.eldalin.print.drivers.ticket.CheckTicket
import com.eldalin.print.udpcheck.common.bean.PrinterInfo
import com.eldalin.print.udpcheck.common.bean.PrinterInfoResult
import com.eldalin.print.udpcheck.common.enums.CheckPrinterStateEnum
import com.eldalin.print.udpcheck.common.enums.ConnectionType

import java.util.HashMap

class FilterDeviceHelper {
    /**
     * The code uses key as the discovered IP and value as the discovered MAC. Results go into
     * mapDeviceResulte keyed by MAC, while IP conflicts go into mapDeviceIPResulte keyed by IP.
     */
    fun checkByMac(key: String, value: String, it: PrinterInfo, mapDeviceResulte: HashMap<String, PrinterInfoResult>, mapDeviceIPResulte: HashMap<String, PrinterInfoResult>) {
        if (it.mac.isNullOrEmpty()) {
            return
        }
        // Work stops if either the MAC or the IP already maps to a reachable result, so an earlier
        // success is never overwritten.
        if (mapDeviceResulte.containsKey(value) && mapDeviceResulte[value]!!.isStatus) {
            //判断map是否存在对象
            return
        }
        if (mapDeviceResulte.containsKey(key) && mapDeviceResulte[key]!!.isStatus) {
            //判断map是否存在对象
            return
        }
        if (value.equals(it.mac)) {
            var printerInfoResult =
                    PrinterInfoResult(key, value, PingUtils.isAvailableBy(key), it)
            // The three branches exclude each other. Reachable at the saved IP gives SUC,
            // unreachable gives DEVICE_DROPPED, and reachable at a different IP gives IP_CHNAGE.
            // For example, a printer saved at IP A, found at IP B and answering the ping, ends as
            // IP_CHNAGE.
            if (printerInfoResult.newIp == printerInfoResult.printer.ip && printerInfoResult.isStatus) {
                //可用设备
                printerInfoResult.setTypeCode(CheckPrinterStateEnum.SUC.buildType)
                mapDeviceResulte.put(printerInfoResult.newMac, printerInfoResult)

            }
            if (!printerInfoResult.isStatus) {
                //设备掉线申请仅记录
                printerInfoResult.setTypeCode(CheckPrinterStateEnum.DEVICE_DROPPED.buildType)
                mapDeviceResulte.put(printerInfoResult.newMac, printerInfoResult)
            }
            if (printerInfoResult.newIp != printerInfoResult.printer.ip && printerInfoResult.isStatus) {
                //ip发生变化

                printerInfoResult.setTypeCode(CheckPrinterStateEnum.IP_CHNAGE.buildType)
                mapDeviceResulte.put(printerInfoResult.newMac, printerInfoResult)

            }
        }
        //判断本地和返回的ip是否相等,保存的mac和返回的mac不等。
        if (key.equals(it.ip) && !it.mac.equals(value)) {

            var printerInfoResult =
                    PrinterInfoResult(key, value, PingUtils.isAvailableBy(key), it)
            //内置打印机不判定为ip冲突
                if (it.connectionType == ConnectionType.EMBEDDED.buildType) {
                    printerInfoResult.setTypeCode(
                        if (printerInfoResult.isStatus) {
                            CheckPrinterStateEnum.SUC.buildType
                        } else {
                            CheckPrinterStateEnum.DEVICE_DROPPED.buildType
                        }
                    )

                    if (mapDeviceResulte[it.mac]?.isStatus != true) {
                        mapDeviceResulte.put(it.mac, printerInfoResult)
                    }
                    return
                }
            //ip冲突申请仅记录
            if (printerInfoResult.isStatus) {
                printerInfoResult.setTypeCode(CheckPrinterStateEnum.IP_CONFLICT.buildType)
                mapDeviceIPResulte.put(printerInfoResult.newIp, printerInfoResult)
            }


        }
    }

    /**
     * Handles printers saved without a MAC. It matches on IP alone and stores the result under the
     * IP key.
     */
    fun checkByNoMac(key: String, value: String, it: PrinterInfo, mapDeviceResulte: HashMap<String, PrinterInfoResult>) {
        if (!it.mac.isNullOrEmpty()) {
            return
        }

        if (mapDeviceResulte.containsKey(key) && mapDeviceResulte[key]!!.isStatus) {
            //判断map是否存在对象
            return
        }

        //仅处理老mac为空且ip一致的打印机
        if (!key.equals(it.ip)) {
            return
        }
        var printerInfoResult =
                PrinterInfoResult(key, value, PingUtils.isAvailableBy(key), it)

        //判断ip一致
        if (key.equals(it.ip) && printerInfoResult.isStatus) {

            //从本地检查打印机是否存在
            printerInfoResult.setTypeCode(
                    if (judgeIsExitPrinterByLocal(printerInfoResult.newIp)) {
                        CheckPrinterStateEnum.MAC_MAKE_UP.buildType
                    } else {
                        CheckPrinterStateEnum.NO_ERROR.buildType
                    }
            )

            mapDeviceResulte.put(key, printerInfoResult)
        }
        //可用 异常
        if (key.equals(it.ip) && !printerInfoResult.isStatus) {
            //ping不通
            printerInfoResult.setTypeCode(CheckPrinterStateEnum.NO_EXCEPTION.buildType)
            mapDeviceResulte.put(key, printerInfoResult)
        }
    }

    private fun judgeIsExitPrinterByLocal(ip: String): Boolean {
        val dbManager = DBManager.getDefault()
        // The second argument is 24*60*60*1000 = 86,400,000 ms, i.e. 24 hours. Any non-null record
        // counts as present.
        val printerLastStatus = dbManager.printerStatusService.getPrinterConnectStatus(ip, 24 * 60 * 60 * 1000L)
        return if (printerLastStatus != null) {
            true
        } else {
            false
        }
    }
    /**
     * 发送测试小票
     */
    fun sendCheckTicket(ip: String) {
        // Builds a test ticket for the given IP and hands it to the application-wide print queue
        // instead of printing directly.
        val ticket = CheckTicket()
        ticket.printerIp=ip
        PrintContentQueue.getInstance(PrintApplication.getInstance()).putCheckTicket(ticket)
    }
}
