/*
 * Process entry point that runs the app-wide setup in onCreate. It keeps a static handle to itself
 * and two flags about the print queue, one static and one per instance.
 */
package com.eldalin.print;

import android.app.Application;

import com.eldalin.print.common.db.DBManager;
import com.eldalin.print.common.util.PrintUncaughtExceptionHandler;
import com.eldalin.print.common.util.SharedPreferenceUtil;
import com.eldalin.print.common.util.log.SLogManager;
import com.eldalin.print.drivers.driver.USBPrinterManager;
import com.eldalin.print.drivers.ticketdata.UploadTicketUtil;
import com.eldalin.print.printdot.service.UploadDotService;

public class PrintApplication extends Application {

    private static PrintApplication sInstance;

    /** Set once PrinterService has queued the unprinted rows of this process. */
    public static boolean isGetNotPrintData = false;

    /**
     * Volatile, so a value set on one thread is seen by threads calling isPrintContentQueueReady.
     */
    private volatile boolean printContentQueueReady = false;

    public static PrintApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls below, so code they start can already reach getInstance, which
        // returns null until this line runs.
        sInstance = this;
        SharedPreferenceUtil.init(this);
        DBManager.getDefault().init(this);
        SLogManager.Companion.getInstance().initLocalAndSls(this);
        UploadTicketUtil.init(this);
        UploadDotService.startScheduleUploadDotService(this);
        // Installed after the other setup steps, so a crash inside an earlier init call never
        // reaches this handler.
        Thread.setDefaultUncaughtExceptionHandler(new PrintUncaughtExceptionHandler(this));
        // USB printers attached later arrive through USBPrinterManager.USBDeviceReceiver.
        USBPrinterManager.initUsbPrinter(null);
    }

    public boolean isPrintContentQueueReady() {
        return printContentQueueReady;
    }

    public void setPrintContentQueueReady(boolean printContentQueueReady) {
        this.printContentQueueReady = printContentQueueReady;
    }
}
