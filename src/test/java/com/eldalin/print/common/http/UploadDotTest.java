/*
 * Tests UploadDotService's batch upload of print-process dots. Before each test, 501 dots with
 * distinct ticket ids and descending receive times are inserted. RxJava's computation scheduler is
 * replaced by a TestScheduler, so delays advance only when the test moves the clock. One test
 * expects a page of 500 dots, then one of 1, each followed by removal of the uploaded rows. The
 * other expects a refused upload to be sent again only once 120 seconds of test time have passed.
 */
package com.eldalin.print.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eldalin.print.common.db.DBManager;
import com.eldalin.print.common.db.entity.PrintProcessDot;
import com.eldalin.print.printdot.service.UploadDotService;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UploadDotTest {

    private MockWebServer server;
    /**
     * TestScheduler time stands still until advanceTimeBy is called, so a delayed retry fires only
     * when the test says so.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void startServer() throws Exception {
        server = RemoteServers.start();
        // The retry delays run on this clock, which the test moves on.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        long now = System.currentTimeMillis();
        // 501 rows: one full page of 500 plus one left over. Times of now minus i make dot-0 the
        // newest and dot-500 the oldest; the tests expect dot-0 in the first page and dot-500 in
        // the second.
        for (int i = 0; i < 501; i++) {
            PrintProcessDot dot = new PrintProcessDot();
            dot.setTicketId("dot-" + i);
            dot.setIsFull(1);
            dot.setReceiveTime(now - i);
            dot.setAddQueueTime(now - i);
            DBManager.getDefault().getLogDotService().insert(dot);
        }
    }

    @After
    public void stopServer() throws Exception {
        // Restores the default schedulers so later tests run on real time again.
        RxJavaPlugins.reset();
        server.shutdown();
    }

    private RecordedRequest nextUpload() throws Exception {
        RecordedRequest request = server.takeRequest(20, TimeUnit.SECONDS);
        assertEquals("/print_process_dot/batch", request.getPath());
        // The Host header shows the request was addressed to the divolte name, which the hosts
        // file maps to this server.
        assertEquals("divolte.erpvendor.example", request.getHeader("Host"));
        return request;
    }

    private static int dots(RecordedRequest request) {
        // The body is a JSON array with one element per dot, so its size is the dot count.
        return JsonParser.parseString(request.getBody().readUtf8()).getAsJsonArray().size();
    }

    /**
     * Polls the database every 50 ms, idling the main looper, until the row is gone; fails after
     * 20 seconds.
     */
    private static void waitUntilRemoved(String ticketId) throws Exception {
        long deadline = System.currentTimeMillis() + 20_000;
        while (DBManager.getDefault().getLogDotService().query(ticketId) != null) {
            assertTrue("rows not removed", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void dotsAreUploadedInPagesAndRemoved() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":1000}"));
        server.enqueue(new MockResponse().setBody("{\"status\":1000}"));

        Robolectric.buildService(UploadDotService.class).create().startCommand(0, 1);

        // The first page holds the 500 newest rows, which include dot-0.
        assertEquals(500, dots(nextUpload()));
        waitUntilRemoved("dot-0");
        assertEquals(1, dots(nextUpload()));
        waitUntilRemoved("dot-500");
    }

    @Test
    public void refusedUploadIsRetriedAfterTwoMinutes() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":500,\"message\":\"busy\"}"));
        server.enqueue(new MockResponse().setBody("{\"status\":1000}"));
        server.enqueue(new MockResponse().setBody("{\"status\":1000}"));

        Robolectric.buildService(UploadDotService.class).create().startCommand(0, 1);
        nextUpload();
        // Gives the service time to handle the refusal and schedule its retry on the test clock. A
        // retry scheduled after the clock moved would count its delay from the later time.
        Thread.sleep(500);
        // At 119 seconds no request arrives within 1 second and dot-0 is still stored, so nothing
        // was removed on refusal.
        clock.advanceTimeBy(119, TimeUnit.SECONDS);
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
        assertTrue(DBManager.getDefault().getLogDotService().query("dot-0") != null);

        // The 120th second makes the retry due; it then uploads the 500-row page again.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals(500, dots(nextUpload()));
        waitUntilRemoved("dot-0");
    }
}
