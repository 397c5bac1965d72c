/*
 * Decides whether a printer's IP address is reachable, either by pinging it now or from recent
 * results kept in two maps keyed by IP. isAvailableBy reads the reachability map inside a
 * synchronized block and falls back to a ping. It records any success through updatePrinterStatus.
 * isNormalBy checks the print map first and otherwise asks the database for a connect status. A
 * failed update drops only the reachability entry.
 */
package com.eldalin.print.common.util

import com.eldalin.print.common.db.DBManager
import com.eldalin.print.common.db.entity.PrinterConnectStatus
import java.io.IOException
import java.net.InetAddress

/**
 * @description ping工具类
 */

object PingUtils {
    /**
     * Asks InetAddress for reachability with a 3000 ms timeout; a lookup or probe exception is
     * printed and yields false.
     */
    @JvmStatic
    fun isAvailableOlderByPing(ipAddress: String): Boolean {
        var status = false
        try {
            val address = InetAddress.getByName(ipAddress)
            status = address.isReachable(3000)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return status
    }

    /**
     * Runs the system ping command and treats exit code 0 as reachable; a null or empty ip returns
     * false without running anything. With the defaults, one echo request is sent and ping stops
     * after 3 seconds.
     */
    @JvmStatic
    fun isAvailableByPing(ip: String?, retrySum: Int = 1, timeOut: Int = 3): Boolean {
        if (ip == null || ip.isEmpty()) return false
        var flag = false
        var process: Process? = null
        val runtime = Runtime.getRuntime()
        try {
            val comond = "ping -c $retrySum -w $timeOut $ip"
            process = runtime.exec(comond)

            // Blocks until ping exits, so the call can take up to timeOut seconds; an IO or
            // interrupt exception leaves flag false.
            val exitValue = process.waitFor()
            if (exitValue == 0) {
                flag = true
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } finally {
            // Releases the process whether or not waitFor returned normally.
            process?.destroy()
            runtime.gc()
        }
        return flag
    }

    /**
     * Maps IP to (reachable, time recorded in ms) and is read by isAvailableBy.
     */
    private val deviceMap = HashMap<String, Pair<Boolean, Long>>()

    /**
     * Maps IP to (reachable, time) and is written only when print is true; it is read by
     * isNormalBy, and no shown code removes its entries.
     */
    private val devicePrintMap = HashMap<String, Pair<Boolean, Long>>()

    @JvmStatic
    @Synchronized
    fun updatePrinterStatus(ip: String, state: Boolean, time: Long, print: Boolean=false) {
        AbLogUtil.e("更新缓存信息---$ip------>$state")
        // A true state refreshes the reachability entry and, when print is set, the print entry
        // too.
        if (state) {
            deviceMap.put(ip, Pair(state, time))
            if (print) {
                devicePrintMap.put(ip, Pair(state, time))
            }
        }
        // A false state drops only the reachability entry, so the next isAvailableBy pings again
        // while the print entry stays.
        if (!state) {
            if (deviceMap.containsKey(ip))
                deviceMap.remove(ip)
        }
    }


    /**
     * Uses the cached reachability when it was recorded within [time] ms, otherwise pings the address.
     */
    fun isAvailableBy(ipAddress: String, time: Long = (1000 * 60 * 4).toLong()): Boolean {
        // Reads the map while holding a lock on the class object.
        val pair = synchronized(PingUtils::class.java) { deviceMap[ipAddress] }
        if (pair != null) {
            // An entry counts as fresh when it was recorded less than time ms ago: with the 240000
            // ms default, an entry from 1000000 is still used at now 1200000, since 1000000 >
            // 960000.
            if (pair.first && pair.second > System.currentTimeMillis() - time) {
                AbLogUtil.e("isAvailableBy--ping--->$ipAddress-->缓存---true")
                return true
            }
        }

        // On a cache miss or a stale entry this pings now and caches only a success, so an address
        // that fails is pinged again on every call.
        val flag = isAvailable(ipAddress, time)
        AbLogUtil.e("isAvailableBy--ping--->$ipAddress-->结果--->$flag")
        if (flag) {
            updatePrinterStatus(ipAddress, flag, System.currentTimeMillis(), false)
        }
        return flag
    }

    /**
     * Returns true for a print entry newer than time ms; otherwise the database lookup decides.
     */
    fun isNormalBy(ipAddress: String, time: Long = (1000 * 60 * 4).toLong()): Boolean {
        if (devicePrintMap.containsKey(ipAddress)) {
            val pair = devicePrintMap[ipAddress]!!
            if (pair.first && pair.second > System.currentTimeMillis() - time) {
                return true
            }
        }
        val printerConnectStatus: PrinterConnectStatus? = DBManager.getDefault()
                .printerStatusService.getPrinterConnectStatus(ipAddress, time)
        // A null lookup gives false; otherwise only connectStatus 1 counts as connected.
        return if (printerConnectStatus != null)  printerConnectStatus.connectStatus == 1 else false
    }

    /**
     * Does one live ping with the default single request and 3 second timeout, and logs the result
     * before returning it.
     */
    private fun isAvailable(ipAddress: String, time: Long): Boolean {
       val flag = isAvailableByPing(ipAddress)
        AbLogUtil.e("isAvailable--ping--->$ipAddress-->实时--->$flag")
        return flag
    }
}
