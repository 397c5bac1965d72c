/*
 * Exercises the main screen, MainAct_, under Robolectric. Setup writes a one-printer JSON file,
 * loads it into CalmProvider, boots PrinterService and launches the activity from the package's
 * launcher intent; close destroys it after each test. Tests click tabs and buttons, then use
 * waitFor, which advances the main looper and sleeps until a condition holds, because lists fill
 * in after background work. They check the printer grid, the task list with its type filter, the
 * reprint and delete dialogs, the tab opened by a PAGE_PRINT_TASK_LIST intent, and the header's IP
 * and logout against the database and the services started.
 */
package com.eldalin.print.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldalin.calm.provider.CalmProvider;
import com.eldalin.lib.NetWorkUtil;
import com.eldalin.print.PrintApplication;
import com.eldalin.print.R;
import com.eldalin.print.act.MainAct_;
import com.eldalin.print.common.db.DBManager;
import com.eldalin.print.common.db.entity.PrintInfo;
import com.eldalin.print.common.entity.bean.PrinterStatusInfo;
import com.eldalin.print.service.PrinterService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    private ActivityController<MainAct_> controller;
    private MainAct_ activity;

    @Before
    public void start() throws Exception {
        File data = new File(RuntimeEnvironment.getApplication().getCacheDir(), "printers.json");
        try (FileWriter writer = new FileWriter(data)) {
            writer.write("{\"printer_device\":[{\"id\":1,\"address\":\"127.0.0.3\",\"device_name\":\"Kitchen\","
                    + "\"printer_kind\":1,\"printer_device_model\":3,\"enable_flag\":1}]}");
        }
        // Creates the provider under its authority and loads the file into it, ahead of the
        // service and the screen, so the printer is in place before either starts.
        Robolectric.buildContentProvider(CalmProvider.class).create(CalmProvider.AUTHORITY).get().load(data);
        Robolectric.buildService(PrinterService.class, new Intent("com.eldalin.calm.boot")).create().startCommand(0, 1);
        // The print queue is process-wide and already running when an earlier test of this JVM
        // started it; a new Application of the same process is told so.
        PrintApplication.getInstance().setPrintContentQueueReady(true);
        // The package's launcher intent opens the screen the way a normal launch would, without
        // the PAGE_PRINT_TASK_LIST action used later.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start and resume, so its views exist when
        // each test begins.
        controller = Robolectric.buildActivity(MainAct_.class, launcher).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        // The event bus is process-wide: a screen left open would also take the next test's events.
        controller.destroy();
    }

    /**
     * Polls for up to 20 seconds: each round runs the main-looper tasks due in the next 50 ms,
     * then sleeps 50 ms so background threads can post their results; a condition still false past
     * the deadline fails with "timed out".
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** @return the identifiers of the rows the list shows */
    private static List<String> shown(ListView list) {
        List<String> identifiers = new ArrayList<>();
        // Reads rows from the adapter, not from laid-out children, so rows off screen still count;
        // each item must be a PrintInfo or the cast throws.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            identifiers.add(((PrintInfo) list.getAdapter().getItem(i)).getIndentifer());
        }
        return identifiers;
    }

    private static PrintInfo row(String identifier, int status) {
        PrintInfo info = new PrintInfo();
        info.setUuid("screen");
        info.setIndentifer(identifier);
        info.setOrderNum("No." + identifier);
        info.setIp("127.0.0.3");
        info.setPrintStatus(status);
        info.setSaveMillisTime(System.currentTimeMillis());
        return info;
    }

    @Test
    public void statusTabListsThePrintersItIsGiven() throws Exception {
        GridView grid = activity.findViewById(R.id.grid);
        // The grid fills asynchronously, so the test waits until it holds exactly the one printer
        // from the setup file.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        assertEquals("127.0.0.3", ((PrinterStatusInfo) grid.getAdapter().getItem(0)).getPrinterIp());
    }

    @Test
    public void taskTabShowsRowsAndAFailedRowIsReprintedAndDeleted() throws Exception {
        // Saves one row in each of the statuses 0, -1 and 1, named wait, fail and sent.
        DBManager.getDefault().getPrintInfoService().insertOrUpdateList(Arrays.asList(row("wait", 0), row("fail", -1), row("sent", 1)));
        activity.findViewById(R.id.text_print_task).performClick();
        // The list view exists only once the task tab is built, so the test waits for it first,
        // then for its adapter to show rows.
        waitFor(() -> activity.findViewById(R.id.mListView) != null);
        ListView list = activity.findViewById(R.id.mListView);
        waitFor(() -> list.getAdapter() != null && shown(list).contains("sent"));
        // The tab's first view must show the status-1 row and neither the waiting nor the failed
        // one.
        assertFalse(shown(list).contains("fail") || shown(list).contains("wait"));

        // The error type button switches the list to failed rows, which replace sent.
        activity.findViewById(R.id.mType_error_btn).performClick();
        waitFor(() -> shown(list).contains("fail") && !shown(list).contains("sent"));
        // Idling lets the list lay out its children; the adapter position of fail is then used as
        // the child index, which matches while the list shows from its first row.
        shadowOf(Looper.getMainLooper()).idle();
        // The row is on the screen: laid out as a child of the list, below the type buttons.
        View item = list.getChildAt(shown(list).indexOf("fail"));
        assertNotNull(item);

        item.findViewById(R.id.mReprint_btn).performClick();
        // The reprint button opens a confirm dialog, taken here as the latest dialog shown.
        Dialog reprint = ShadowDialog.getLatestDialog();
        reprint.findViewById(R.id.mConfirmButton).performClick();
        Intent run;
        // Skips services started earlier until one with the printerTaskRun action comes up; if the
        // queue runs out, run is null and getAction throws, failing the test.
        do {
            run = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!"com.eldalin.calm.printerTaskRun".equals(run.getAction()));
        // The reprint run names the row by its identifier in the token extra.
        assertEquals("fail", run.getStringExtra("token"));

        item.findViewById(R.id.mDelete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mConfirmButton).performClick();
        // After confirming, the row must already be gone from the database, with no waiting.
        assertNull(DBManager.getDefault().getPrintInfoService().getPrintInfoByIndentifer("fail"));
    }

    @Test
    public void taskTabOpenedByThePosAppStaysOpenAfterAReturn() throws Exception {
        // Replaces the launcher-started screen with one opened by the PAGE_PRINT_TASK_LIST action;
        // the old controller is destroyed first, so only one screen is registered on the event
        // bus.
        controller.destroy();
        controller = Robolectric.buildActivity(MainAct_.class, new Intent("PAGE_PRINT_TASK_LIST")).setup();
        activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.mListView) != null);

        // A full pause, stop, restart, start and resume cycle, as when the user comes back; the
        // task list must still be shown afterwards.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.mListView));
    }

    @Test
    public void headerShowsTheDeviceIpAndLogoutClosesTheScreen() {
        String ip = ((TextView) activity.findViewById(R.id.mIp)).getText().toString();
        // The header text may carry a prefix, so only its end is compared with the device's IPv4
        // address.
        assertTrue(ip, ip.endsWith(NetWorkUtil.getLocalIpv4Address(activity)));

        activity.findViewById(R.id.mLogoutButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checked after idling the main looper, so the work the logout click posted has already
        // run.
        assertTrue(activity.isFinishing());
    }
}
