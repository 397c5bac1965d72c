/*
 * Records, per ticket, how a print job moves through its stages in a local database, and passes
 * new records on to the upload service. Callers use the two static entry points. receivePrintReq
 * builds a record and sends it with the add flag. updateTicketPrintStatus sends a ticket id, a
 * stage and a message with the modify flag. Both payloads travel as a Serializable extra in an
 * Intent, and onHandleIntent does the database work on the IntentService worker thread, one intent
 * at a time. A record must be inserted before its updates are handled, because update looks it up
 * by ticket id and drops the change when none is found.
 */
package com.eldalin.print.printdot.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.eldalin.print.PrintApplication;
import com.eldalin.print.common.db.DBManager;
import com.eldalin.print.common.db.entity.PrintProcessDot;
import com.eldalin.print.common.entity.constant.PosBuildTypeEnum;
import com.eldalin.print.common.util.AppUtils;
import com.eldalin.print.common.util.LogUtil;
import com.eldalin.print.drivers.ticket.AbstractTicket;
import com.eldalin.print.httpserver.PostBuildTypeManager;
import com.eldalin.print.printdot.DealPrintDotDataUtils;
import com.eldalin.print.printdot.bean.TicketDotBasicInfo;
import com.eldalin.print.printdot.bean.TicketPrintProcessInfo;
import com.eldalin.print.printdot.bean.TicketPrintRetryInfo;
import com.eldalin.print.printdot.enums.ProcessType;

import java.io.Serializable;

/**
 * 记录打印点
 */

public class PrintDotService extends IntentService {


    /**
     * KEY_DATA and KEY_FLAG name the two Intent extras that startService writes and dealDotData
     * reads; the flag picks the branch.
     */
    private static final String KEY_DATA = "data";
    private static final String KEY_FLAG = "flag";
    /**
     * These are the values carried in KEY_FLAG. dealDotData acts on add and modify only, so any
     * other value, including the default 0 when the extra is missing, does nothing.
     */
    private static final int FLAG_ADD = 1;
    private static final int FLAG_MODIFY = 2;
    private static final int FLAG_DELETE = 3;


    public static final String TAG = PrintDotService.class.getSimpleName();

    /**
     * Shared Gson instance that parses and writes the retry reasons, which are stored as JSON text
     * in the record.
     */
    private Gson gson = new Gson();


    /**
     * IntentService needs a no-argument constructor here, and TAG becomes the name of its worker
     * thread.
     */
    public PrintDotService() {
        super(TAG);
    }

    /**
     * 收到打印请求
     */
    public static void receivePrintReq(AbstractTicket ticket, TicketDotBasicInfo ticketDotBasicInfo) {
        // The record is filled in two passes, first from the caller's basic info and then from the
        // ticket. It is stamped on the caller's thread, so the receive time is the call time
        // rather than the handling time.
        PrintProcessDot basicInfo = DealPrintDotDataUtils.initBasicInfo(new PrintProcessDot(), ticketDotBasicInfo);
        basicInfo = DealPrintDotDataUtils.initTicketBasicInfo(basicInfo, ticket);
        basicInfo.setReceiveTime(System.currentTimeMillis());
        startService(basicInfo, FLAG_ADD);
    }

    /**
     * 更新打印点
     */
    public static void updateTicketPrintStatus(String ticketId, ProcessType processType, String errorMsg) {
        // No database access happens here: the stage change is packaged and applied later on the
        // worker thread, in the order the intents are queued.
        startService(new TicketPrintProcessInfo(ticketId, processType, errorMsg), FLAG_MODIFY);
    }


    /**
     * Uses the application instance as the context so it can be called from anywhere; the payload
     * must be Serializable to fit in the Intent.
     */
    private static void startService(Serializable info, int flag) {
        //记录打印点
        Intent intent = new Intent(PrintApplication.getInstance(), PrintDotService.class);
        intent.putExtra(KEY_DATA, info);
        intent.putExtra(KEY_FLAG, flag);
        PrintApplication.getInstance().startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An exception from a cast or the database is logged here instead of propagating out of
        // the handler.
        try {
            //新加坡版本没有日志上传
            if (PostBuildTypeManager.getPosBuildTypeEnum() != PosBuildTypeEnum.SINGAPORE) {
                dealDotData(intent);
            }
        } catch (Exception e) {
            LogUtil.e("PrinterServer", e);
        }

    }

    /**
     * Starting the upload service while it is already uploading only logs and returns, because of
     * its own busy flag.
     */
    private void dealUpload() {
        //每次插入数据后，检查上传状态
        UploadDotService.startUploadDotService(PrintDotService.this);
    }

    private void dealDotData(Intent intent) {
        switch (intent.getIntExtra(KEY_FLAG, 0)) {
            case FLAG_ADD:
                //保存打印点记录
                PrintProcessDot printProcessDot = (PrintProcessDot) intent.getSerializableExtra(KEY_DATA);
                insert(printProcessDot);
                dealUpload();
                break;
            case FLAG_MODIFY:
                TicketPrintProcessInfo ticketPrintProcessInfo = (TicketPrintProcessInfo) intent.getSerializableExtra(KEY_DATA);
                update(ticketPrintProcessInfo);
                break;
        }
    }

    private boolean insert(PrintProcessDot printProcessDot) {
        // Version and device fields are filled in here, at insert time on the worker thread, so
        // each inserted record carries the current app build and device.
        printProcessDot.setPrintServerVersionName(AppUtils.getAppVersionName(PrintApplication.getInstance()));
        printProcessDot.setPrintServerVersionCode(AppUtils.getAppVersionCode(PrintApplication.getInstance()) + "");
        printProcessDot.setDeviceModelName(Build.MODEL);
        printProcessDot.setDeviceVersionCode(Build.VERSION.RELEASE);
        return DBManager.getDefault().getLogDotService().insert(printProcessDot);
    }

    private boolean update(TicketPrintProcessInfo ticketPrintProcessInfo) {
        if (ticketPrintProcessInfo == null
                || ticketPrintProcessInfo.ticketId == null
                || ticketPrintProcessInfo.processType == null) {
            return false;
        }
        // A ticket that was never inserted yields null, and the update is skipped with false.
        PrintProcessDot printProcessDot = DBManager.getDefault().getLogDotService().query(ticketPrintProcessInfo.ticketId);
        if (printProcessDot == null) return false;
        switch (ticketPrintProcessInfo.processType) {
            case ADD_QUEUE:
                // Only the first queue event sets the time, so later queue events keep the
                // original value.
                if (printProcessDot.getAddQueueTime() == null) {
                    printProcessDot.setAddQueueTime(System.currentTimeMillis());
                }
                break;
            case DEAL_TASK:
                // The first DEAL_TASK stamps the deal time, and each later one counts as a retry.
                // For example, three DEAL_TASK events give a deal time and a retry count of 2
                // (null becomes 1, then 1 becomes 2).
                if (printProcessDot.getDealTime() == null) {
                    printProcessDot.setDealTime(System.currentTimeMillis());
                } else {
                    Integer retryCount = printProcessDot.getRetryCount();
                    printProcessDot.setRetryCount(retryCount != null ? ++retryCount : 1);
                }
                break;
            case RETRY:
                TicketPrintRetryInfo ticketPrintRetryInfo;
                // Retry reasons build up in one JSON string: the stored text is parsed, the new
                // message is added through updateReason, and the whole object is written back.
                if (printProcessDot.getRetryReason() != null) {
                    ticketPrintRetryInfo = gson.fromJson(printProcessDot.getRetryReason(), TicketPrintRetryInfo.class);
                } else {
                    ticketPrintRetryInfo = new TicketPrintRetryInfo();
                }
                ticketPrintRetryInfo.updateReason(ticketPrintProcessInfo.message);
                printProcessDot.setRetryReason(gson.toJson(ticketPrintRetryInfo));
                break;
            case PRINT_ERROR:
                // A failure is recorded only while no end time exists, so an earlier outcome is
                // kept. Result 2 and the full flag are set together with the reason.
                if (printProcessDot.getEndTime() == null) {
                    printProcessDot.setEndTime(System.currentTimeMillis());
                    printProcessDot.setPrintFailedReason(ticketPrintProcessInfo.message);
                    printProcessDot.setPrintResult(2);
                    printProcessDot.setIsFull(1);
                }
                break;
            case PRINT_SUCCESS:
                // Unlike PRINT_ERROR, success always overwrites the end time and the result, so a
                // success that follows a recorded failure replaces it.
                printProcessDot.setEndTime(System.currentTimeMillis());
                printProcessDot.setPrintResult(1);
                printProcessDot.setIsFull(1);
                break;
        }
        return DBManager.getDefault().getLogDotService().update(printProcessDot);
    }
}
