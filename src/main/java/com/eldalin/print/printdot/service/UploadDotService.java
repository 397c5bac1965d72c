/*
 * Uploads stored print records to a server in pages of up to 500, deletes each page once the
 * server accepts it, and stops itself when nothing is left or an upload fails. Each start runs
 * validateDotUpload. It returns early while an upload is in progress, asks the database whether an
 * upload is needed, and fixes a start timestamp. startUploadLog then fetches a page from that
 * timestamp and posts it on an I/O thread with retries. It handles the outcome on the main thread,
 * where a full page moves the timestamp forward and fetches the next page.
 */
package com.eldalin.print.printdot.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.eldalin.print.common.db.DBManager;
import com.eldalin.print.common.db.entity.PrintProcessDot;
import com.eldalin.print.common.entity.bean.HttpUploadResponse;
import com.eldalin.print.common.http.HttpManager;
import com.eldalin.print.common.http.ServerAddressUtil;
import com.eldalin.print.common.http.UploadRetryWithDelay;
import com.eldalin.print.common.util.JsonUtil;
import com.eldalin.print.common.util.LogUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时上传打印点服务
 */

public class UploadDotService extends Service {

    /**
     * Page size for both the need check and each fetch; a page of exactly this size is taken to
     * mean that more may follow.
     */
    private static final int PAGE_SIZE = 500;
    /** 自动上传时间间隔：12 * 60 * 60 * 1000 */
    private static final Long AUTO_UPLOAD_INTERVAL_TIME = 12 * 60 * 60 * 1000L;
    /**
     * Bound passed to the page query. It is set to the start time, then to the last uploaded
     * record's queue time after each full page.
     */
    private Long mFirstUploadTimestamp;
    /**
     * True from the first posted page until the chain ends, whether by success or by error;
     * onStartCommand and the observer callbacks both touch it on the main thread.
     */
    private boolean mIsUploading = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        validateDotUpload();
        // START_STICKY lets the system recreate the service after it is killed and call this again
        // with a null intent, which is fine because the intent is not read.
        return Service.START_STICKY;
    }

    private void validateDotUpload() {
        if (mIsUploading) {
            LogUtil.i("PrinterServer", "UploadDotService -> validateDotUpload, upload server in running.");
            return;
        }
        boolean isNeedUploadLog = DBManager.getDefault().getLogDotService().isNeedUploadLog(PAGE_SIZE);
        if (!isNeedUploadLog) {
            stopSelf();
            return;
        }
        mFirstUploadTimestamp = System.currentTimeMillis();
        startUploadLog();
    }

    private void startUploadLog() {
        final List<PrintProcessDot> printProcessDots =
                DBManager.getDefault().getLogDotService().getPrintProcessDotList(mFirstUploadTimestamp, PAGE_SIZE);
        LogUtil.i("PrinterServer", "UploadDotService -> startUploadLog: mFirstUploadTimestamp:" + mFirstUploadTimestamp + ",printProcessDots:" + JsonUtil.objectToJson(printProcessDots));
        // A null or empty page ends the run and clears the busy flag before stopping.
        if (printProcessDots == null || printProcessDots.size() == 0) {
            mIsUploading = false;
            stopSelf();
            LogUtil.i("PrinterServer", "UploadDotService -> startUploadLog, stop service.");
            return;
        }
        mIsUploading = true;
        HttpManager.getInstance().getBigDataApiService()
                .uploadLog(ServerAddressUtil.getUploadDotUrl(), printProcessDots)
                .subscribeOn(Schedulers.io())
                .map(httpUploadResponse -> {
                    // Any status other than 1000 is turned into an exception, so
                    // UploadRetryWithDelay in retryWhen decides whether to resend; onError runs
                    // only when it gives up.
                    if (null == httpUploadResponse || httpUploadResponse.getStatus() != 1000) {
                        IllegalStateException ex = new IllegalStateException("Response status:" + httpUploadResponse.getStatus() + ",message:" + httpUploadResponse.getMessage());
                        LogUtil.i("PrinterServer", "UploadDotService -> onError exception:" + ex.getMessage());
                        throw ex;
                    } else {
                        LogUtil.i("PrinterServer", "UploadDotService ->map httpUploadResponse:" + JsonUtil.objectToJson(httpUploadResponse));
                        return httpUploadResponse;
                    }
                }).retryWhen(new UploadRetryWithDelay())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpUploadResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpUploadResponse httpUploadResponse) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Nothing is deleted on failure, so the same records stay in the database
                        // for the next start.
                        mIsUploading = false;
                        stopSelf();
                        LogUtil.i("PrinterServer", "UploadDotService -> onError stopSelf:" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Records are deleted only after success. For example, if the query
                        // returns pages of 500, 500 and 200, the first two each trigger another
                        // fetch and the 200-record page stops the service.
                        DBManager.getDefault().getLogDotService().deletePrintProcessDotList(printProcessDots);
                        if (printProcessDots.size() == PAGE_SIZE) {
                            PrintProcessDot printProcessDot = printProcessDots.get(printProcessDots.size() - 1);
                            // The next fetch starts from the last record's queue time, so the
                            // query's ordering and bound decide which records come next.
                            mFirstUploadTimestamp = printProcessDot.getAddQueueTime();
                            LogUtil.i("PrinterServer", "UploadDotService ->onComplete continue upload.");
                            startUploadLog();
                        } else {
                            mIsUploading = false;
                            LogUtil.i("PrinterServer", "UploadDotService ->onComplete stop service.");
                            stopSelf();
                        }
                    }
                });
    }

    public static void startUploadDotService(Context context) {
        Intent intent = new Intent(context, UploadDotService.class);
        context.startService(intent);
    }


    /**
     * Runs once at once (delay 0) and then every 43,200,000 ms, which is 12 hours. The caller
     * keeps the returned Timer and cancels it to stop the schedule.
     */
    public static Timer startScheduleUploadDotService(final Context context) {
        Timer scheduleUploadDotTask = new Timer();
        scheduleUploadDotTask.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtil.i("PrinterServer", "UploadDotService -> startScheduleUploadDotService");
                startUploadDotService(context);
            }
        }, 0, AUTO_UPLOAD_INTERVAL_TIME);
        return scheduleUploadDotTask;
    }
}
