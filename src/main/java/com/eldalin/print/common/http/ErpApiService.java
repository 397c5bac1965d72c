/*
 * Retrofit interface that fetches the print app's update list with a GET to a fixed path on the
 * Retrofit base host, sending the app type and version symbol as query parameters.
 */
package com.eldalin.print.common.http;

import com.eldalin.print.main.version.PrintVersionResp;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 接口
 */
public interface ErpApiService {

    @GET("/saas-app-version/version/install-url-list-match")
    Observable<PrintVersionResp> getPrintUpdateList(@Query("appType") int appType,
                                                    @Query("versionSymbol") String versionSymbol);
}
