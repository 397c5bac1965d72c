/*
 * Accepts a print job over HTTP. It decodes the URL-encoded JSON body and stores its tickets in
 * the database, tagged with the request uuid and a receive time. It then records each ticket for
 * print-dot tracking and shop info and hands the list to the print queue. A uuid that already
 * exists, or a body without tickets, yields the duplicate-request code and nothing is queued.
 * Database errors and other failures map to separate codes, and the reply is written once after
 * the try.
 */
package com.eldalin.print.httpserver.handler;

import android.content.res.Resources;
import android.database.sqlite.SQLiteException;

import com.eldalin.print.PrintApplication;
import com.eldalin.print.R;
import com.eldalin.print.common.entity.bean.HttpResponseInfo;
import com.eldalin.print.common.util.JsonUtil;
import com.eldalin.print.common.util.LogUtil;
import com.eldalin.print.drivers.drivers.PrintContentQueue;
import com.eldalin.print.drivers.ticket.AbstractTicket;
import com.eldalin.print.drivers.ticket.NewCommonPrintContent;
import com.eldalin.print.httpserver.AsyncHttpServerHandler;
import com.eldalin.print.httpserver.HTTPMessage;
import com.eldalin.print.printdot.DealPrintDotDataUtils;
import com.eldalin.print.printdot.service.PrintDotService;
import com.eldalin.print.printpoint.PrintFlowPoint;
import com.eldalin.print.service.PrinterService;

import java.net.URLDecoder;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * <p/>
 * HttpHandler
 */
public class CommonHandler implements AsyncHttpServerHandler {

    private final String TAG = CommonHandler.class.getSimpleName();
    /**
     * This static lock is shared by every instance and guards the uuid existence check in saveToDB
     * across concurrent requests.
     */
    private static final Object obj = new Object();
    /**
     * Resources are taken from the application singleton when the handler is constructed.
     */
    private Resources mRes = PrintApplication.getInstance().getResources();

    /**
     * Each code is paired with a status string: "0" for success, "-1" for every other code.
     */
    private final int CODE_SUCCESS = 0;
    private final int CODE_DB_ERROR = -1;
    private final int CODE_DECODE_ERROR = -2;
    private final int CODE_DUPLICATE_REQUEST = -3;

    @Override
    public void OnRequest(HTTPMessage request, HTTPMessage response) {
        String requestData = request.GetStringBuffer();
        LogUtil.i("PrinterServer", "{接受到打印数据requestData:" + requestData + "; position:CommonHandler->OnRequest();}");
        HttpResponseInfo info = new HttpResponseInfo();
        long start = System.currentTimeMillis();

        try {
            String requestContent = URLDecoder.decode(requestData, "UTF-8");

            // The timer restarts here, so the logged time covers only saving and tracking, not URL
            // decoding.
            start = System.currentTimeMillis();

            // A null result means nothing to print: either no parsable tickets or an existing
            // uuid.
            ArrayList<AbstractTicket> list = saveToDB(requestContent);
            if(list != null){
                for(AbstractTicket ticket : list){

                    // Request header info is parsed again for each ticket and for each of the two
                    // calls.
                    PrintDotService.receivePrintReq(ticket,DealPrintDotDataUtils.getRequestHeaderInfo(request));
                    PrintFlowPoint.getInstance().configShopInfo(DealPrintDotDataUtils.getRequestHeaderInfo(request));


                }
            }
            LogUtil.i("PrinterServer", "{info:数据保存耗时：" + (System.currentTimeMillis() - start) + "}");

            LogUtil.i("PrinterServer", "{info:保存数据成功; position:CommonHandler->OnRequest();}");

            // The null case covers both a duplicate uuid and a body with no tickets, and it is
            // answered with the print-success text.
            if (list == null) {
                info.setCode(CODE_DUPLICATE_REQUEST);
                info.setMessage(mRes.getString(R.string.print_succeful));
                info.setStatus("-1");
                LogUtil.i("PrinterServer", "{info:该票据已成功打印,请前往打印机查看; position:CommonHandler->OnRequest();}/n--------------------------print end-----------------------------");
            } else {
                // 提交打印队列
                PrintContentQueue.getInstance(PrintApplication.getInstance()).put(list, 8);
                // Success is reported only after the list was stored by saveToDB and passed to the
                // queue with argument 8.
                info.setCode(CODE_SUCCESS);
                info.setStatus("0");
                info.setMessage(mRes.getString(R.string.revice_msg));
                LogUtil.i("PrinterServer", "{info:数据成功接收，已写入数据库，并发送到打印队列; position:CommonHandler->OnRequest();}");
            }

        } catch (SQLiteException e) {
            // SQLiteException is caught before the generic catch, so database failures get
            // CODE_DB_ERROR rather than the decode code.
            e.printStackTrace();
            info.setStatus("-1");
            info.setCode(CODE_DB_ERROR);
            info.setMessage(mRes.getString(R.string.db_error));
            LogUtil.e("PrinterServer", "{info:数据库错误:" + e.getMessage() + "; position:CommonHandler->OnRequest();}/n--------------------------print end-----------------------------");
        } catch (Exception e) {
            // Every other exception is reported as a decode failure, including URL decoding, JSON
            // and java.sql.SQLException.
            e.printStackTrace();
            info.setStatus("-1");
            info.setCode(CODE_DECODE_ERROR);
            info.setMessage(mRes.getString(R.string.analyze_fail));
            LogUtil.e("PrinterServer", "{info:打印信息解码失败:" + e.getMessage() + "; position:CommonHandler->OnRequest();}/n--------------------------print end-----------------------------");
        }

        response.SetStringBuffer(JsonUtil.objectToJson(info));
    }

    /**
     * 将反序列化后的数据存入数据库
     */
    private ArrayList<AbstractTicket> saveToDB(String requestContent) throws SQLException {
        long start = System.currentTimeMillis();
        // Deserialisation time is logged separately from the save time measured in OnRequest.
        NewCommonPrintContent content = JsonUtil.jsonToObject(requestContent, NewCommonPrintContent.class);
        LogUtil.i("PrinterServer", "{info:数据反序列化耗时：" + (System.currentTimeMillis() - start) + "}");

        // A missing or empty ticket list returns null, the same signal OnRequest treats as a
        // duplicate.
        if (content == null || content.newTicketList == null || content.newTicketList.size() <= 0) {
            return null;
        }

        // Only the existence lookup runs under the lock; ticket preparation and saving happen
        // after it is released.
        synchronized (obj) {
            boolean flag = PrinterService.isTicketExist(content.uuid);
            if (flag) {
                // The list is known to be non-empty here, so reading the first ticket's order
                // number for the log cannot fail on size.
                LogUtil.i("PrinterServer", "{" + "uuid" + ":" + content.uuid + "; " + "orderNum" + ":" + content.newTicketList.get(0).orderNum + "; " + "info:uuid重复" + "; position:CommonHandler->OnRequest();}/n--------------------------print end-----------------------------");
                return null;
            }
        }

        ArrayList<AbstractTicket> ticketList = new ArrayList<>();

        for (AbstractTicket ticket : content.newTicketList) {
            // Every ticket gets the request uuid, the same value checked above, and a receive
            // time. That time is read per ticket, so it can differ slightly across one request.
            ticket.uuid = content.uuid;
            ticket.printTime = System.currentTimeMillis();
            ticketList.add(ticket);
        }

        // A SQLException thrown by the save propagates to OnRequest, where the generic catch
        // answers it with the decode code.
        PrinterService.saveTasksInDB(ticketList);

        return ticketList;
    }
}
