/*
 * RxJava retryWhen handler for log uploads. Each error emitted by attempts becomes either a timer,
 * whose tick makes the source resubscribe after the delay, or the error itself, which ends the
 * retry loop. retryCount is kept on the instance and this class never resets it, so one instance
 * allows three retries in total.
 */
package com.eldalin.print.common.http;

import com.eldalin.print.common.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 上传日志重试机制类
 */
public class UploadRetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {

    /**
     * 最大重试次数，间隔依次为2分钟、10分钟、30分钟
     */
    private static final int MAX_RETRY_COUNT = 3;

    private int retryCount = 0;

    @Override
    public ObservableSource<?> apply(Observable<Throwable> attempts) throws Exception {
        return attempts.flatMap((Function<Throwable, ObservableSource<?>>) throwable -> {
            // Trace: the first error makes the count 1 and waits 2 minutes, the second waits 10
            // and the third 30. The fourth makes the count 4, which exceeds 3, so the error is
            // passed downstream.
            if (checkRetry()) {
                LogUtil.i("PrinterServer","UploadDotService -> apply:checkRetry()");
                return Observable.timer(getRetryDelay(), TimeUnit.MINUTES);
            } else {
                LogUtil.i("PrinterServer","UploadDotService -> apply:error()");
                return Observable.error(throwable);
            }
        });
    }

    /**
     * 校验是否重试
     */
    private boolean checkRetry() {
        // Incremented before the comparison, so the first call returns true with count 1.
        retryCount++;
        return retryCount <= MAX_RETRY_COUNT;
    }

    /**
     * 重试间隔（分钟）
     */
    private int getRetryDelay() {
        switch (retryCount) {
            case 1:
                return 2;
            case 2:
                return 10;
            case 3:
                return 30;
        }
        // Reached only for counts outside 1 to 3, and checkRetry keeps those from ever being used
        // as a delay.
        return 0;
    }

}
