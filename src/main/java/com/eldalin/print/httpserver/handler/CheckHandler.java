/*
 * Handles a printer check request. It decodes the URL-encoded JSON body into a ticket, copies the
 * printer's identity into a CheckTicket and queues that ticket for checking. If no stored
 * connection status exists for the printer IP, the reply says checking is in progress. Otherwise
 * it reports success and carries the stored status serialised as the message. A null parse result
 * gets the no-IP code, and any exception gets the error code.
 */
package com.eldalin.print.httpserver.handler;

import com.eldalin.print.PrintApplication;
import com.eldalin.print.common.db.DBManager;
import com.eldalin.print.common.db.entity.PrinterConnectStatus;
import com.eldalin.print.common.entity.bean.HttpResponseInfo;
import com.eldalin.print.common.util.JsonUtil;
import com.eldalin.print.common.util.LogUtil;
import com.eldalin.print.drivers.drivers.PrintContentQueue;
import com.eldalin.print.drivers.ticket.AbstractTicket;
import com.eldalin.print.drivers.ticket.CheckTicket;
import com.eldalin.print.drivers.ticket.NewCommonTicket;
import com.eldalin.print.httpserver.AsyncHttpServerHandler;
import com.eldalin.print.httpserver.HTTPMessage;

import java.net.URLDecoder;

/**
 * <p/>
 * 处理打印机检测的请求
 */
public class CheckHandler implements AsyncHttpServerHandler {

    private static final String TAG = "CheckHandler";

    /**
     * 检测的结果成功
     */
    public static final int CODE_PRINTER_CHECK_SUCCESS = 1;
    /**
     * 检测中
     */
    public static final int CODE_PRINTER_CHECKING = -4;
    /**
     * 打印机检测异常
     */
    public static final int CODE_PRINTER_CHECK_ERROR = -5;
    /**
     * 没有ip地址
     */
    public static final int CODE_PRINTER_CHECK_NO_IP = -6;

    public CheckHandler() {
    }

    @Override
    public void OnRequest(HTTPMessage request, HTTPMessage response) {
        String requestData = request.GetStringBuffer();
        LogUtil.i("PrinterServer",
                "{接受到打印机检测指令:" + requestData + "; position:CheckHandler->OnRequest();}");


        HttpResponseInfo info = new HttpResponseInfo();

        long start = System.currentTimeMillis();

        try {
            // The body is URL-encoded UTF-8 JSON; a decoding failure lands in the catch and
            // returns CODE_PRINTER_CHECK_ERROR.
            String requestContent = URLDecoder.decode(requestData, "UTF-8");
            //获取检测的指令封装信息
            NewCommonTicket ticket = JsonUtil.jsonToObject(requestContent, NewCommonTicket.class);

            AbstractTicket tem = ticket;

            if (tem == null) {
                // A null ticket is answered with the no-IP code and status "-1", and nothing is
                // queued.
                info.setCode(CODE_PRINTER_CHECK_NO_IP);
                info.setMessage("无效数据");
                info.setStatus("-1");
                response.SetStringBuffer(JsonUtil.objectToJson(info));
            } else {
                // Status is looked up by printer IP only. Whether it exists decides which code is
                // returned, not whether a check is queued.
                PrinterConnectStatus printerConnectStatus = DBManager.getDefault().getPrinterStatusService().getPrinterConnectStatus(tem.printerIp);

                // Only IP, name, device model and device type are copied; the check ticket carries
                // no print content.
                CheckTicket checkTicket = new CheckTicket();
                checkTicket.printerIp = tem.printerIp;
                checkTicket.printerName = ticket.printerName;
                checkTicket.printerDeviceModel = tem.printerDeviceModel;
                checkTicket.printerDeviceType = tem.printerDeviceType;

                if (printerConnectStatus == null) {
                    // Both branches queue the check. The status returned in the other branch was
                    // read before this request's check was queued, so it reflects what was already
                    // stored.
                    PrintContentQueue.getInstance(PrintApplication.getInstance()).putCheckTicket(checkTicket);
                    info.setCode(CODE_PRINTER_CHECKING);
                    info.setMessage("检测中");
                    info.setStatus("1");
                    response.SetStringBuffer(JsonUtil.objectToJson(info));
                } else {
                    PrintContentQueue.getInstance(PrintApplication.getInstance()).putCheckTicket(checkTicket);
                    info.setCode(CODE_PRINTER_CHECK_SUCCESS);

                    // The status object is serialised to JSON and nested as a string inside the
                    // message field, so clients must parse the message a second time.
                    String msg = JsonUtil.objectToJson(printerConnectStatus);
                    info.setMessage(msg);
                    info.setStatus("1");
                    response.SetStringBuffer(JsonUtil.objectToJson(info));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from decoding, parsing, the database or the queue produces this single
            // error reply.
            info.setCode(CODE_PRINTER_CHECK_ERROR);
            info.setMessage("未知错误");
            info.setStatus("-1");
            response.SetStringBuffer(JsonUtil.objectToJson(info));
        }
    }
}
