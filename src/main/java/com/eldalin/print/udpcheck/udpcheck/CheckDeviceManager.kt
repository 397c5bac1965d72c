/*
 * Runs one printer connectivity check: a UDP scan over the configured printers, then an ARP table
 * read, yields address pairs that are matched against each configured printer. Printers the scan
 * did not find are checked by ping instead. All results are then merged into one list, successes
 * are counted, and that ratio decides the print service error code. A RETRY check re-runs itself
 * until every device succeeds or the time limit passes. Every outcome, including errors, reaches
 * the caller only through the CheckResultListener, via resultResponse.
 */
package com.eldalin.print.udpcheck.udpcheck

import com.eldalin.lib.NetWorkUtil
import com.eldalin.print.PrintApplication
import com.eldalin.print.common.util.PingUtils
import com.eldalin.print.udpcheck.common.bean.CheckPrinterConnectionResp
import com.eldalin.print.udpcheck.common.bean.PrintServiceNet
import com.eldalin.print.udpcheck.common.bean.PrinterInfo
import com.eldalin.print.udpcheck.common.bean.PrinterInfoResult
import com.eldalin.print.udpcheck.common.bean.UdpCheckApi
import com.eldalin.print.udpcheck.common.enums.CheckErrorEnum
import com.eldalin.print.udpcheck.common.enums.CheckMessageEnum
import com.eldalin.print.udpcheck.common.enums.CheckPrinterStateEnum
import com.eldalin.print.udpcheck.common.listener.CheckResultListener
import com.eldalin.print.udpcheck.ipv4.IpV4Util
import com.eldalin.print.udpcheck.udp.UdpDetectUtil
import java.text.DecimalFormat

/**
 * Holds no per-check state apart from the shared response object and the stored print service
 * network, so one instance can run checks one after another; each result or error is delivered to
 * the listener given here.
 */
internal class CheckDeviceManager(
        listeners: CheckResultListener
) {

    private val listener = listeners
    private val udpDetectUtil: UdpDetectUtil by lazy {
        UdpDetectUtil()
    }
    private val printServiceNet: PrintServiceNet     by lazy {
        PrintServiceNet.getBySp()
    }
    /**
     * Retry limit in milliseconds, measured from udpCheckApi.startCheckTime, which is set only
     * when a NORMAL check starts.
     */
    private val RETRY_TIME                           = 5000
    /**
     * Created once and reused for every check, so its errorCode keeps the last value set by
     * analysisPrintServiceEx until a later check overwrites it.
     */
    private val checkPrinterConnectionResp           by lazy {
        CheckPrinterConnectionResp()
    }

    private val filterDeviceHelper: FilterDeviceHelper by lazy {
        FilterDeviceHelper()
    }

    fun startCheck(
            udpCheckApi: UdpCheckApi,
            type: CheckMessageEnum) {

        try {
            // Must run before the scan so that repairDevice can measure the retry window; nested
            // RETRY calls skip it, which keeps the original start time.
            recordStartCheckMsg(udpCheckApi, type)
            checkAllPrinterByUdp(udpCheckApi)
        } catch (e: Exception) {
            // Any exception during the check is reported through the error listener with the
            // NO_ERROR code instead of being propagated.
            resultResponse(null, null, CheckErrorEnum.NO_ERROR.buildType)
        }
    }

    private fun recordStartCheckMsg(udpCheckApi: UdpCheckApi, type: CheckMessageEnum) {
        if (CheckMessageEnum.NORMAL == type) {
            udpCheckApi.startCheckTime = System.currentTimeMillis()
        }
    }

    private fun checkAllPrinterByUdp(udpCheckApi: UdpCheckApi) {

        // The steps below depend on their order: the IP change merge must precede completion, and
        // completion must precede counting, or found printers would be pinged again or left out of
        // the count.
        udpDetectUtil.startScanBy(udpCheckApi.ltPrinterInfoList)
        val deviceMap: Map<String, String> = udpDetectUtil.execCatForArp()
        // An empty ARP result ends the check here; aysUdpResult has already reported UDP_ERROR.
        if (!aysUdpResult(deviceMap))
            return

        //read useful device
        val readUsefulDeviceTri: Triple<HashMap<String, PrinterInfoResult>
                , HashMap<String, PrinterInfoResult>
                , HashMap<String, PrinterInfoResult>> = readUsefulDevice(udpCheckApi, deviceMap)

        deviceFilterIpChange(readUsefulDeviceTri.third, readUsefulDeviceTri.first)

        // repair device not find
        completionDeviceState(
                udpCheckApi.ltPrinterInfoList,
                readUsefulDeviceTri.second,
                readUsefulDeviceTri.first
        )

        //tatisticss suc device count and full type result
        val tatisticssSucCountPair = tatisticssSucCount(readUsefulDeviceTri.first, readUsefulDeviceTri.second)

        //analysis print service internet
        analysisPrintServiceEx(tatisticssSucCountPair.first, tatisticssSucCountPair.second.size)

        //refresh no find device
        val shouldReport = repairDevice(udpCheckApi, tatisticssSucCountPair.first, tatisticssSucCountPair.second.size)

        //ays normal printer
        if (CheckMessageEnum.RETRY.buildType != udpCheckApi.type)
            // Re-pinging failed printers is skipped during retries, so it runs only on non-RETRY
            // passes.
            aysNormalPrinter(tatisticssSucCountPair.second)

        // When repairDevice has started a nested retry, shouldReport is false and only the
        // innermost call reports.
        resultResponse(tatisticssSucCountPair.second, udpCheckApi.ltPrinterInfoList, shouldReport = shouldReport)
    }

    /**
     * ays udp result, if empty report udp error and return false
     */
    private fun aysUdpResult(deviceMap: Map<String, String>): Boolean {
        if (deviceMap.isNullOrEmpty()) {
            resultResponse(null, null, CheckErrorEnum.UDP_ERROR.buildType)
            return false
        }
        return true
    }


    /**
     * input allIps & allMacs
     * output :
     * first : ipMacMap<String, PrinterInfoResult>
     * second : ipNoMacMap <String, PrinterInfoResult>
     * third : mIpChangeMap<String, PrinterInfoResult>
     */
    private fun readUsefulDevice(udpCheckApi: UdpCheckApi,
                                 deviceMap: Map<String, String>
    ): Triple<HashMap<String, PrinterInfoResult>
            , HashMap<String, PrinterInfoResult>
            , HashMap<String, PrinterInfoResult>> {

        val ipMacMap: HashMap<String, PrinterInfoResult> = hashMapOf()
        val ipNoMacMap: HashMap<String, PrinterInfoResult> = hashMapOf()
        val mIpChangeMap: HashMap<String, PrinterInfoResult> = hashMapOf()
        // With no ARP entries or no configured printers, all three maps are returned empty.
        if (deviceMap.isNullOrEmpty() || udpCheckApi.ltPrinterInfoList.orEmpty().isEmpty())
            return Triple(ipMacMap, ipNoMacMap, mIpChangeMap)

        // Every configured printer is compared with every ARP entry, so a printer can match
        // several entries, one by MAC and another by IP, and both helpers run for each match.
        udpCheckApi.ltPrinterInfoList.forEach {
            deviceMap.forEach { entry ->

                if (!(entry.value == it.mac || entry.key == it.ip))
                    // This labeled return exits only the inner lambda, so it skips to the next ARP
                    // entry, acting as a continue.
                    return@forEach

                filterDeviceHelper.checkByMac(entry.key, entry.value, it, ipMacMap, mIpChangeMap)
                filterDeviceHelper.checkByNoMac(entry.key, entry.value, it, ipNoMacMap)
            }
        }
        return Triple(ipMacMap, ipNoMacMap, mIpChangeMap)
    }

    /**
     *  deviceIpMac's IP and IPS not eprfect
     *  judg mIpChangeMap if in ipMacMap , and complete ,if is not complete add to ipMacMap
     *
     *  output : ipMacMap
     *
     */
    private fun deviceFilterIpChange(
            mapDeviceIpResult: HashMap<String, PrinterInfoResult>,
            mapDeviceResult: HashMap<String, PrinterInfoResult>) {

        mapDeviceIpResult.forEach {

            val key = it.key
            val ips: PrinterInfoResult = it.value

            // The result is keyed by the printer's MAC, so a printer found under a changed IP
            // replaces an existing entry for that MAC unless that entry already reads SUC or
            // IP_CHNAGE. For example, an existing DEVICE_DROPPED entry for MAC M is overwritten by
            // M's IP change result.
            if (mapDeviceResult.containsKey(ips.printer.mac)) {

                val judgmentA = CheckPrinterStateEnum.SUC.buildType == mapDeviceResult.get(ips.printer.mac)?.typeCode
                val judgmentB = CheckPrinterStateEnum.IP_CHNAGE.buildType == mapDeviceResult.get(ips.printer.mac)?.typeCode
                if (judgmentA || judgmentB)
                    return@forEach
                else
                    mapDeviceResult[ips.printer.mac] = ips
            } else {

                //device ip and system setting ip is the same

                mapDeviceResult[ips.printer.mac] = ips
            }
        }
    }

    /**
     *
     * judg Printer open or drop
     */
    private fun completionDeviceState(
            ltPrinterInfoList: List<PrinterInfo>,
            mapDeviceIpsResult: HashMap<String, PrinterInfoResult>,
            mapDeviceResult: HashMap<String, PrinterInfoResult>) {

        // Only printers absent from the maps filled earlier are pinged. Printers without a MAC are
        // tracked by IP in the second map, and printers with a MAC by MAC in the first.
        ltPrinterInfoList.forEach { printer ->

            //if no mac judg IpsResult this ip printer work
            if (printer.mac.isNullOrEmpty() && !mapDeviceIpsResult.containsKey(printer.ip)) {
                val judgePrinterState: Pair<Boolean, Int> = judgeCompletionDeviceState(printer.ip, true)
                mapDeviceIpsResult[printer.ip] = PrinterInfoResult(printer.ip, "", judgePrinterState.first, judgePrinterState.second, printer)
            }

            //if has mac judg this mac printe is work
            if (!printer.mac.isNullOrEmpty() && !mapDeviceResult.containsKey(printer.mac)) {
                val judgePrinterState: Pair<Boolean, Int> = judgeCompletionDeviceState(printer.ip)
                mapDeviceResult[printer.mac] = PrinterInfoResult(printer.ip, "", judgePrinterState.first, judgePrinterState.second, printer)
            }
        }

    }

    /**
     * json Repair Device
     *
     * @param ip
     * @param noMac
     */
    private fun judgeCompletionDeviceState(ip: String, noMac: Boolean = false): Pair<Boolean, Int> {
        // A reachable printer without a MAC gets NO_ERROR and an unreachable one NO_EXCEPTION; a
        // printer with a MAC gets SUC or DEVICE_DROPPED.
        val pingResult = PingUtils.isAvailableBy(ip)
        if (noMac)
            return Pair(pingResult, if (pingResult) CheckPrinterStateEnum.NO_ERROR.buildType else CheckPrinterStateEnum.NO_EXCEPTION.buildType)
        else
            return Pair(pingResult, if (pingResult) CheckPrinterStateEnum.SUC.buildType else CheckPrinterStateEnum.DEVICE_DROPPED.buildType)
    }

    /**
     * tatisticss suc device count
     * cat print device result to single list
     */
    private fun tatisticssSucCount(
            mapDeviceResult: HashMap<String, PrinterInfoResult>,
            mapDeviceIpsResult: HashMap<String, PrinterInfoResult>
    ): Pair<Int, ArrayList<PrinterInfoResult>> {

        val localIpv4Address = NetWorkUtil.getLocalIpv4Address(PrintApplication.getInstance())
        var sucCount = 0
        val printerInfoRessults = ArrayList<PrinterInfoResult>()
        // MAC-keyed entries count as successes when their code is SUC or IP_CHNAGE. IP-keyed
        // entries count only when MAC_MAKE_UP. Every entry goes into the returned list whatever
        // its state.
        mapDeviceResult.forEach {
            printerInfoRessults.add(it.value)

            val judgmentA = CheckPrinterStateEnum.SUC.buildType == mapDeviceResult.get(it.key)?.typeCode
            val judgmentB = CheckPrinterStateEnum.IP_CHNAGE.buildType == mapDeviceResult.get(it.key)?.typeCode
            if (judgmentA || judgmentB) {
                sucCount = sucCount.plus(1)
            } else {
                //write check order
                if (!judgeLocalPrinter(localIpv4Address, it.value)) {
                    filterDeviceHelper.sendCheckTicket(it.value.printer.ip)
                }
            }
        }

        mapDeviceIpsResult.forEach {

            val k = it.key
            val v = it.value

            printerInfoRessults.add(v)
            if (CheckPrinterStateEnum.MAC_MAKE_UP.buildType == mapDeviceIpsResult.get(k)?.typeCode) {
                sucCount = sucCount.plus(1)
            } else {
                //if printer is not reachable write check order
                if (!judgeLocalPrinter(localIpv4Address, it.value) && !it.value.isStatus) {
                    filterDeviceHelper.sendCheckTicket(v.printer.ip)
                }
            }
        }

        return Pair(sucCount, printerInfoRessults)
    }

    /**
     * judg local printer
     * local printer need work
     * local printer can not lost
     */
    private fun judgeLocalPrinter(localIp: String, value: PrinterInfoResult): Boolean {

        // The printer at this device's own IPv4 address is forced to SUC. Any other printer counts
        // as handled unless its code is one of the three failure codes, so a ticket is sent only
        // for a non-local printer with NO_ERROR, NO_EXCEPTION or DEVICE_DROPPED.
        if (value.printer.ip == localIp) {
            value.typeCode = CheckPrinterStateEnum.SUC.buildType
            return true
        } else if (value.typeCode != CheckPrinterStateEnum.NO_ERROR.buildType &&
                value.typeCode != CheckPrinterStateEnum.NO_EXCEPTION.buildType &&
                value.typeCode != CheckPrinterStateEnum.DEVICE_DROPPED.buildType) {
            return true
        } else
            return false
    }

    /**
     * judgment printservice ip is eprfect
     * not ps set repair
     */
    private fun analysisPrintServiceEx(sucSize: Int, devicesSize: Int) {

        // more 50% suc ,printservice is work
        if (toDivision(sucSize, devicesSize) >= 0.5) {
            // With at least half the devices working, e.g. 2 of 3 giving 0.67, the current address
            // and the eth0 mask are stored as the print service network.
            checkPrinterConnectionResp.errorCode = CheckErrorEnum.SUC.buildType
            printServiceNet.ip = NetWorkUtil.getLocalIpv4Address(PrintApplication.getInstance())
            printServiceNet.ipv4Mark = IpV4Util.getLocalMask("eth0")
        }

        // printservice has connection exception
        if (toDivision(sucSize, devicesSize) < 0.5 &&
                (!printServiceNet.ip.isNullOrEmpty())) {

            val localIpv4Address: String = NetWorkUtil.getLocalIpv4Address(PrintApplication.getInstance())
            checkPrinterConnectionResp.errorCode = if (IpV4Util.checkSameSegment(localIpv4Address, printServiceNet.ip, IpV4Util.getLocalMask("eth0")))
                CheckErrorEnum.SUC.buildType
            else
                CheckErrorEnum.SERVICE.buildType
        }
    }

    /**
     * The first argument is the count of working printers, the second the total. No devices
     * returns 1.0 and still counts as working. Otherwise the ratio is rounded to two places, e.g.
     * 0 of 3 gives 0.0, 1 of 3 gives 0.33 and 2 of 3 gives 0.67.
     */
    private fun toDivision(numerator: Int, denominator: Int): Double {
        if (0 == denominator)
            return 1.0

        val df = DecimalFormat("0.00")
        return df.format(1.0f * numerator / denominator).toDouble()
    }

    private fun repairDevice(udpCheckApi: UdpCheckApi, sucSize: Int, devicesSize: Int): Boolean {

        // devicesSize is the size of the merged result list. A non-RETRY check always reports at
        // once.
        if (CheckMessageEnum.RETRY.buildType == udpCheckApi.type) {
            if (sucSize >= devicesSize ||
                    (((System.currentTimeMillis() - udpCheckApi.startCheckTime) >= RETRY_TIME))) {
                return true
            }
            // Retries run synchronously through startCheck, and this call returns only after the
            // nested check has finished and reported.
            startCheck(udpCheckApi, CheckMessageEnum.RETRY)
            return false
        }

        return true
    }

    private fun aysNormalPrinter(ltPrinterInfoList: ArrayList<PrinterInfoResult>) {
        ltPrinterInfoList.forEach {
            // Only entries still in a failure state, including IP_CONFLICT, are re-pinged. An
            // entry that passes isNormalBy becomes SUC, but this runs after counting, so neither
            // sucCount nor the service error code changes.
            if (it.typeCode != CheckPrinterStateEnum.NO_ERROR.buildType &&
                    it.typeCode != CheckPrinterStateEnum.NO_EXCEPTION.buildType &&
                    it.typeCode != CheckPrinterStateEnum.DEVICE_DROPPED.buildType &&
                    it.typeCode != CheckPrinterStateEnum.IP_CONFLICT.buildType)
                return@forEach
            if (PingUtils.isNormalBy(it.printer.ip)) {
                it.typeCode = CheckPrinterStateEnum.SUC.buildType
            }
        }
    }

    /**
     * responst
     * resultList : device ip and mac result
     * @param resultList
     * @param printInfos
     */
    private fun resultResponse(
            resultList: ArrayList<PrinterInfoResult>?,
            printInfos: List<PrinterInfo>?,
            errorCode: Int = -1,
            shouldReport: Boolean = true) {

        // A suppressed report drops errors too. An errorCode of -1 means no error, and any other
        // value goes straight to the error listener.
        if (!shouldReport)
            return
        else if (-1 != errorCode) {
            listener.checkAllDeviceErrorListener(errorCode)
            return
        }

        // A full result is sent only when both the results and the configured printers are
        // non-empty; otherwise the error listener receives NO_ERROR.
        if (!resultList.isNullOrEmpty() && !printInfos.isNullOrEmpty()) {
            checkPrinterConnectionResp.ltPrinterInfoResult = resultList
            listener.checkAllDeviceListener(checkPrinterConnectionResp)
        } else
            listener.checkAllDeviceErrorListener(CheckErrorEnum.NO_ERROR.buildType)
    }
}
