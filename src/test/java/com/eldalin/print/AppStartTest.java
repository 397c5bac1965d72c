package com.eldalin.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.eldalin.print.act.MainAct_;
import com.eldalin.print.common.util.LogUtil;
import com.eldalin.print.common.util.log.LogAction;
import com.eldalin.print.service.PrinterService;
import com.eldalin.print.service.WatchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Runs the next start of the given service that the app asked for, as the device would. */
    static Service runNextService(Class<? extends Service> type) {
        Intent intent;
        do {
            // getNextStartedService removes each start it returns, so starts for other services
            // are consumed and lost; once the queue is empty it returns null and the assert fails
            // with the wanted class name.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("not started: " + type.getName(), intent);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        // Creates the service with the matching intent, delivers one onStartCommand with flags 0
        // and start id 1, and returns the live instance.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void launcherStartsScreenServicesAndHttpServer() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<MainAct_> controller = Robolectric.buildActivity(MainAct_.class, launcher).setup();
        MainAct_ activity = controller.get();
        // Idles the main looper so work posted to the main thread during setup runs before the
        // checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.printer_status), ((TextView) activity.findViewById(R.id.text_printer_status)).getText());
        assertNotNull(activity.findViewById(R.id.text_print_task));

        // WatchService is taken before PrinterService. If PrinterService's start were queued
        // first, this call would drop it and the next call would fail.
        runNextService(WatchService.class);
        runNextService(PrinterService.class);

        // This only answers once the services have run, since the test expects a server on port
        // 8080 at this point.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8080/print/change").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Writing the body before getResponseCode makes the connection send the POST with it.
        connection.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":0"));
        }
        controller.destroy();
    }

    @Test
    public void logLinesGoToTheFileOfTheDay() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // What the app does on the first line of a new day.
        LogAction.getInstance().setFolderName("printer");
        LogUtil.i("PrinterServer", "hello");

        File file = new File(Environment.getExternalStorageDirectory(),
                "jalsatra/logs/printer/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
        // The file name is today's date as eight digits, year then month then day, plus ".log".
        // The loop polls every 50 ms and fails with "no log file" after 5 seconds, because the
        // line may be written on another thread.
        for (long deadline = System.currentTimeMillis() + 5000; !file.exists(); Thread.sleep(50)) {
            assertTrue("no log file", System.currentTimeMillis() < deadline);
        }
    }
}
