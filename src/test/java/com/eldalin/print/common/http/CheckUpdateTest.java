/*
 * Tests the main screen's check-update dialog against a local HTTPS server from RemoteServers.
 * Before each test a package com.eldalin.calm with version 11.3.0 is installed and MainAct_ is set
 * up. Each test queues responses, clicks the check-update button and polls until the outcome
 * appears. That outcome is either a one-row version list whose download button fetches the APK and
 * starts a VIEW activity, or a toast carrying the server's error message. The activity and the
 * server are torn down after each test.
 */
package com.eldalin.print.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.eldalin.print.R;
import com.eldalin.print.act.MainAct_;
import com.eldalin.print.main.version.DownloadApkDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTest {

    /**
     * Its host is one of the names in RemoteServers' certificate, so the download goes to the
     * local server; its path is what the second recorded request must show.
     */
    private static final String APK_URL = "https://kpierp.erpvendor.example/apk/print-1.2.0.apk";

    private MockWebServer server;
    private ActivityController<MainAct_> controller;

    @Before
    public void start() throws Exception {
        server = RemoteServers.start();
        // The package is installed before the activity is built, so it is already present when the
        // screen is created.
        PackageInfo pos = new PackageInfo();
        pos.packageName = "com.eldalin.calm";
        pos.versionName = "11.3.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pos);
        controller = Robolectric.buildActivity(MainAct_.class).setup();
    }

    @After
    public void stop() throws Exception {
        controller.destroy();
        server.shutdown();
    }

    /**
     * Polls every 50 ms and idles the main looper each round, so main-thread callbacks such as
     * adapter updates and toasts get to run. It fails with "timed out" after 20 seconds.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * The looper is idled after the click so the dialog fragment's transaction commits; only then
     * can it be found by the tag "system_information".
     */
    private ListView openDialog() {
        controller.get().findViewById(R.id.btn_check_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) controller.get().getFragmentManager().findFragmentByTag("system_information");
        return dialog.getDialog().findViewById(R.id.cu_list);
    }

    @Test
    public void dialogListsTheVersionsAndDownloadsTheChosenOne() throws Exception {
        // MockWebServer answers in queue order: the version list with one entry comes first, then
        // the APK body for the download.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[{\"versionName\":\"1.2.0\",\"versionCode\":3,"
                + "\"versionDesc\":\"fixes\",\"versionUrl\":\"" + APK_URL + "\"}]}"));
        server.enqueue(new MockResponse().setBody("apk bytes"));

        ListView list = openDialog();
        RecordedRequest request = server.takeRequest(20, TimeUnit.SECONDS);
        // Pins the query the app sends: appType=3 and versionSymbol=6.3.0.
        assertEquals("/saas-app-version/version/install-url-list-match?appType=3&versionSymbol=6.3.0", request.getPath());
        waitFor(() -> list.getAdapter().getCount() == 1);
        // A null convert view makes the adapter build a fresh row for position 0.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("1.2.0", ((TextView) row.findViewById(R.id.cu_version)).getText().toString());

        row.findViewById(R.id.cu_download).performClick();
        assertEquals("/apk/print-1.2.0.apk", server.takeRequest(20, TimeUnit.SECONDS).getPath());
        // The test asks DownloadApkDialog for the target file of this URL, then waits for it to
        // exist and for an ACTION_VIEW activity start.
        File apk = DownloadApkDialog.createDownloadFile(APK_URL);
        waitFor(apk::exists);
        waitFor(() -> {
            // peekNextStartedActivity leaves the intent queued, so every poll sees the same first
            // started activity.
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return install != null && Intent.ACTION_VIEW.equals(install.getAction());
        });
    }

    @Test
    public void serverErrorShowsItsMessage() throws Exception {
        // A non-zero code with a msg is expected to surface the msg as a toast instead of a list.
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"no versions for this shop\"}"));

        openDialog();
        waitFor(() -> "no versions for this shop".equals(ShadowToast.getTextOfLatestToast()));
    }
}
