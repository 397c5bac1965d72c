/*
 * Retrofit interface that POSTs a list of print process dot records, converted by the client's
 * Gson converter, to a full URL chosen by the caller, and returns an RxJava Observable of the
 * upload response.
 */
package com.eldalin.print.common.http;

import com.eldalin.print.common.db.entity.PrintProcessDot;
import com.eldalin.print.common.entity.bean.HttpUploadResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 大数据数据上传 接口
 */
public interface BigDataApiService {

    @POST
    Observable<HttpUploadResponse> uploadLog(@Url String url, @Body List<PrintProcessDot> printProcessDotList);
}
