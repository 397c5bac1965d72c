/*
 * Answers a local HTTP request asking for printer connectivity to be checked over UDP. OnRequest
 * stores the response and applies an OS gate. It then URL-decodes the body and parses it as JSON
 * into a UdpCheckApi, which it hands to CheckDeviceManager. Results return through the
 * CheckResultListener callbacks, which serialize a CheckPrinterConnectionResp to JSON and write it
 * into the stored response.
 */
package com.eldalin.print.udpcheck

import android.os.Build

import com.alibaba.fastjson.JSONObject
import com.jalsatra.onpos.utils.Product
import com.eldalin.print.common.util.AbLogUtil
import com.eldalin.print.common.util.JsonUtil
import com.eldalin.print.httpserver.AsyncHttpServerHandler
import com.eldalin.print.httpserver.HTTPMessage
import com.eldalin.print.udpcheck.common.bean.CheckPrinterConnectionResp
import com.eldalin.print.udpcheck.common.bean.UdpCheckApi
import com.eldalin.print.udpcheck.common.enums.CheckErrorEnum
import com.eldalin.print.udpcheck.common.enums.CheckMessageEnum
import com.eldalin.print.udpcheck.common.listener.CheckResultListener
import com.eldalin.print.udpcheck.udp.UdpDetectUtil
import com.eldalin.print.udpcheck.udpcheck.CheckDeviceManager

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * udp 联通校验本地udp入口
 */
class UdpCheckHandler : AsyncHttpServerHandler, CheckResultListener {

    /**
     * Both listener callbacks write into this, so it must be assigned before anything can report.
     */
    private lateinit var response: HTTPMessage

    /**
     * Created on first use with this handler as its listener, then reused for every later request.
     */
    private val checkDeviceManager by lazy { CheckDeviceManager(this) }

    override fun OnRequest(request: HTTPMessage, response: HTTPMessage) {
        try {
            AbLogUtil.e("打印服务的ip地址--->${UdpDetectUtil.getHostIP()}")
            // Assigned before the OS gate because the gate may already report an error into it.
            this.response = response
            if (!aysLocalSystem()) {
                return
            }
            val requestMessage = request.GetStringBuffer()
            startCheck(aysRequestMessage(requestMessage))
        } catch (e: Exception) {
            checkAllDeviceErrorListener(CheckErrorEnum.NO_ERROR.buildType)
        }
    }

    /**
     * usd的系统不进行udp校验
     */
    private fun aysLocalSystem(): Boolean {
        // OnPos machines always pass the gate.
        if (Product.isOnPosMachine()) {
            return true
        }
        val version = Build.VERSION.RELEASE
        if (version.isNullOrEmpty()) {
            return true
        }
        // Takes the major version: "9.0" gives 9 and passes, while "11" gives 11 and reports
        // UDP_NO_USD.
        val versionInt =
            if (version.contains(".")) version.split(".")[0].toInt() else version.toInt()
        if (versionInt < 10) {
            return true
        } else {
            checkAllDeviceErrorListener(CheckErrorEnum.UDP_NO_USD.buildType)
        }
        return false
    }

    /**
     * 解析本地接收消息
     */
    @Throws(UnsupportedEncodingException::class)
    private fun aysRequestMessage(requestMessage: String): UdpCheckApi? {
        AbLogUtil.e("aysRequestMessage--->$requestMessage")
        // An empty body yields null, which startCheck answers with PRINTE_EMPTY_ERROR.
        if (requestMessage.isNullOrEmpty()) {
            return null
        }
        // The body arrives URL-encoded and is decoded as UTF-8 before JSON parsing.
        val requestMessageDecode = URLDecoder.decode(requestMessage, "UTF-8")
        return JsonUtil.jsonToObject(requestMessageDecode, UdpCheckApi::class.java)
    }


    private fun startCheck(api: UdpCheckApi?) {
        // A missing api or an empty printer list is answered at once, without calling the manager.
        if (api == null || api.ltPrinterInfoList.isNullOrEmpty()) {
            checkAllDeviceErrorListener(CheckErrorEnum.PRINTE_EMPTY_ERROR.buildType)
            return
        }
        checkDeviceManager.startCheck(api, CheckMessageEnum.NORMAL)
    }

    override fun checkAllDeviceListener(checkPrinterConnectionResp: CheckPrinterConnectionResp) {
        val respData = JSONObject.toJSONString(checkPrinterConnectionResp)
        AbLogUtil.e("checkAllDeviceListener--->$respData")
        response.SetStringBuffer(respData)
    }

    override fun checkAllDeviceErrorListener(error: Int) {
        // Only the error code is wrapped and returned as the response body.
        val respData = JSONObject.toJSONString(CheckPrinterConnectionResp(error))
        AbLogUtil.e("checkAllDeviceErrorListener--->$respData")
        response.SetStringBuffer(respData)
    }
}
