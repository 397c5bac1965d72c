/*
 * Passes each line from OkHttp's logging interceptor to the app log at debug level under the
 * "http" tag.
 */
package com.eldalin.print.common.http;

import com.eldalin.print.common.util.LogUtil;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        LogUtil.d("http",message);
    }
}
