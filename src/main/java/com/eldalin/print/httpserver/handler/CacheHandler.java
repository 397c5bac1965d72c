/*
 * Answers print-cache requests: the body is URL-decoded as UTF-8, its action field is read as
 * JSON, and the reply is a CacheRresponseInfo serialized to JSON. Action 1 reports how many stored
 * print records getPrintInfoBeforeTime(7) returns, and action 2 hands the decoded body to
 * PrintContentQueue with code 12. Status "0" means the action was handled, and "-1" means the
 * action was missing or an exception was thrown.
 */
package com.eldalin.print.httpserver.handler;

import android.util.Log;

import com.eldalin.print.PrintApplication;
import com.eldalin.print.common.db.DBManager;
import com.eldalin.print.common.entity.bean.CacheRresponseInfo;
import com.eldalin.print.common.util.JsonUtil;
import com.eldalin.print.common.util.LogUtil;
import com.eldalin.print.drivers.drivers.PrintContentQueue;
import com.eldalin.print.httpserver.AsyncHttpServerHandler;
import com.eldalin.print.httpserver.HTTPMessage;

import java.net.URLDecoder;
import java.util.List;

/**
 * 处理获取打印缓存任务请求
 */
public class CacheHandler implements AsyncHttpServerHandler {

    private final String TAG = CacheHandler.class.getSimpleName();
    private final String ACTION_KEY = "action";// 打印缓存的操作 action 字段
    private final int ACTION_GET_CACHE = 1;// 打印缓存的操作 action 字段查询缓存任务
    private final int ACTION_CLEAR_CACHE = 2;// 打印缓存的操作 action 字段清除缓存任务

    @Override
    public void OnRequest(HTTPMessage request, HTTPMessage response) {
        String requestData = request.GetStringBuffer();
        LogUtil.d(getClass().getName() + ":收到的原始数据", requestData);
        CacheRresponseInfo responseInfo = new CacheRresponseInfo();
        try {
            String decodeData = URLDecoder.decode(requestData, "UTF-8");
            Log.d(TAG, "OnRequest() <===> content = " + decodeData);
            String action = JsonUtil.getString(decodeData, ACTION_KEY);
            Log.d(TAG, "OnRequest() <===> action = " + action);
            if (action == null) {
                responseInfo.setStatus("-1");
            } else {
                // A non-numeric action makes parseInt throw NumberFormatException, which the catch
                // turns into status "-1"; a number other than 1 or 2 matches no case, so no status
                // is set here.
                switch (Integer.parseInt(action)) {
                    case ACTION_GET_CACHE:
                        responseInfo.setStatus("0");
                        responseInfo.setDataCount(getPrintInfoSize());
                        Log.d(TAG, "OnRequest() <===> return info data size = " + responseInfo.getDataCount());
                        break;
                    case ACTION_CLEAR_CACHE:
                        // The cache is not cleared in this method; the whole decoded body is put
                        // on the print content queue with code 12, and status "0" is set once put
                        // returns.
                        PrintContentQueue.getInstance(PrintApplication.getInstance()).put(decodeData, 12);
                        responseInfo.setStatus("0");
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseInfo.setStatus("-1");
        }
        response.SetStringBuffer(JsonUtil.objectToJson(responseInfo));
    }

    /**
     * 返回缓存的打印任务数量
     */
    private int getPrintInfoSize() {
        // A null list from the service counts as zero cached tasks.
        List printList = DBManager.getDefault().getPrintInfoService().getPrintInfoBeforeTime(7);
        if (printList != null) {
            Log.d(TAG, "getPrintInfoSize() <===> printListsize = " + printList.size());
            return printList.size();
        }
        return 0;
    }
}
