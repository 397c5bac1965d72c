/*
 * Acknowledges record-change requests without parsing them: the raw body is only logged, and the
 * reply is an HttpResponseInfo serialized to JSON with status "0" and the received-message string
 * resource.
 */
package com.eldalin.print.httpserver.handler;

import android.content.res.Resources;

import com.eldalin.print.PrintApplication;
import com.eldalin.print.R;
import com.eldalin.print.common.entity.bean.HttpResponseInfo;
import com.eldalin.print.common.util.JsonUtil;
import com.eldalin.print.common.util.LogUtil;
import com.eldalin.print.httpserver.AsyncHttpServerHandler;
import com.eldalin.print.httpserver.HTTPMessage;

/**
 * 记录更改处理
 */
public class ChangeHandler implements AsyncHttpServerHandler {

    /**
     * The resources are fetched once, at construction, from the application instance, so
     * PrintApplication must exist before this handler is created.
     */
    private final Resources mRes;

    public ChangeHandler() {
        mRes = PrintApplication.getInstance().getResources();
    }

    @Override
    public void OnRequest(HTTPMessage request, HTTPMessage response) {
        String requestData = request.GetStringBuffer();
        LogUtil.d(getClass().getName() + ":收到的原始数据", requestData);
        HttpResponseInfo responseInfo = new HttpResponseInfo();
        try {
            responseInfo.setStatus("0");
            responseInfo.setMessage(mRes.getString(R.string.revice_msg));
        } catch (Exception e) {
            // Any failure replies with status "-1" and the analyze-failure string from the same
            // resources.
            e.printStackTrace();
            responseInfo.setStatus("-1");
            responseInfo.setMessage(mRes.getString(R.string.analyze_fail));
        }
        response.SetStringBuffer(JsonUtil.objectToJson(responseInfo));
    }

}
