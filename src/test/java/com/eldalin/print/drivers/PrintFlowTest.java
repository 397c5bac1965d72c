package com.eldalin.print.drivers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.usb.UsbDeviceConnection;
import android.content.Intent;
import android.os.Looper;

import com.eldalin.print.common.db.DBManager;
import com.eldalin.print.common.db.entity.PrintInfo;
import com.eldalin.print.common.entity.constant.Contants;
import com.eldalin.print.common.util.log.SLogManager;
import com.eldalin.print.drivers.driver.UsbPrinterDeviceManager;
import com.eldalin.print.drivers.printx.PrintXEnum;
import com.eldalin.print.httpserver.HttpRoutesTest;
import com.eldalin.lib.NetWorkUtil;
import com.eldalin.print.AppLauncher;
import com.eldalin.print.PrintApplication;
import com.eldalin.print.drivers.ticket.AbstractTicket;
import com.eldalin.print.drivers.ticket.NewCommonTicket;
import com.eldalin.print.printpoint.PrintFlowPointKt;
import com.eldalin.print.service.PrinterService;
import com.eldalin.print.service.WatchService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import fakeprinter.FakePrinter;

@RunWith(RobolectricTestRunner.class)
public class PrintFlowTest {

    /**
     * Built once per test; runUntil and the boot test deliver their intents to this same instance
     * rather than creating new services.
     */
    private ServiceController<PrinterService> service;
    private FakePrinter printer;

    @Before
    public void boot() throws Exception {
        // The address every posted ticket names as printerIp, so those tickets reach this printer.
        printer = new FakePrinter("127.0.0.2").start();
        // The boot intent uses start id 1; runUntil numbers later starts from 2.
        service = Robolectric.buildService(PrinterService.class, new Intent("com.eldalin.calm.boot")).create().startCommand(0, 1);
    }

    @After
    public void stopPrinter() throws Exception {
        printer.stop();
    }

    /** Hands every PrinterService start the app asked for to the running service, until done holds. */
    private void runUntil(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 40_000;
        int startId = 2;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // Starts for other services are dequeued and ignored.
            if (intent != null && PrinterService.class.getName().equals(intent.getComponent().getClassName())) {
                service.withIntent(intent).startCommand(0, startId++);
            }
            // Time passes on the device clock too, so delayed requeues come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep lets background threads make progress between looper steps.
            Thread.sleep(50);
        }
    }

    private static int status(String identifier) throws Exception {
        PrintInfo row = DBManager.getDefault().getPrintInfoService().getPrintInfoByIndentifer(identifier);
        // The row is looked up first so a missing row reads as Integer.MIN_VALUE, a value apart
        // from any stored status.
        return row == null ? Integer.MIN_VALUE : DBManager.getDefault().getPrintInfoService().getPrintInfoStatusByIndentifer(identifier);
    }

    /** @return the tracking records of the ticket traced as trace-r1 */
    private static List<String> points(File records) throws Exception {
        List<String> points = new ArrayList<>();
        for (String line : Files.readAllLines(records.toPath(), StandardCharsets.UTF_8)) {
            // Records are matched on the exact JSON fragment of the trace id, so tickets traced
            // under another id are left out.
            if (line.contains("\"trace_id\":\"trace-r1\"")) {
                points.add(line);
            }
        }
        return points;
    }

    /** @return today's count of printed tickets */
    private static int printedToday() {
        // Sums every value in the preference file, each cast to Integer; a value of another type
        // would throw ClassCastException.
        return RuntimeEnvironment.getApplication().getSharedPreferences("share_file_success_ticket", 0)
                .getAll().values().stream().mapToInt(count -> (Integer) count).sum();
    }

    /**
     * The extra text is spliced into the ticket object, so a non-empty value must start with a
     * comma. Headers are passed as they stand, as name and value pairs. Every ticket carries the
     * two content bytes 72 and 105.
     */
    private static void postTicket(String uuid, String identifier, String extra, String... headers) throws Exception {
        HttpRoutesTest.post("/print/commonticket", "{\"uuid\":\"" + uuid + "\",\"newTicketList\":[{\"identifier\":\""
                + identifier + "\",\"printerIp\":\"127.0.0.2\",\"orderNum\":\"A1\",\"contentBytes\":[72,105]" + extra + "}]}", headers);
    }

    @Test
    public void receiptTicketIsPrintedAndMarkedSentWithItsTrackingPoints() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The slog key, secret and endpoint are in this properties file before initLocalAndSls
        // runs on the next line.
        try (FileWriter keys = new FileWriter(new File(app.getFilesDir(), "static_data_store.properties"))) {
            keys.write("slog-access-key=test-key\nslog-secret-key=test-secret\nslog-endpoint=localhost\n");
        }
        SLogManager.Companion.getInstance().initLocalAndSls(app);

        // The shop and brand headers are expected back in the result point, which must carry
        // shop_id shop-1.
        postTicket("flow-1", "receipt-1", ",\"traceId\":\"trace-r1\"", "shopId", "shop-1", "brandId", "brand-1");

        runUntil(() -> status("receipt-1") == 1);
        assertArrayEquals(new byte[]{72, 105}, printer.received());
        File records = new File(app.getExternalFilesDir(null).getParentFile(), "sls/sunfire/slog.jsonl");
        // Waits for both points: the start point first, then the print result.
        runUntil(() -> records.exists() && points(records).size() == 2);
        List<String> points = points(records);
        assertTrue(points.get(0).contains("\"biz_property\":\"serverStartPrintTicket\""));
        assertTrue(points.get(1).contains("\"biz_property\":\"serverTicketPrintResult\""));
        assertTrue(points.get(1).contains("\"status\":\"true\"") && points.get(1).contains("\"shop_id\":\"shop-1\""));
    }

    @Test
    public void labelTicketIsPrintedAndMarkedSent() throws Exception {
        postTicket("flow-2", "label-1", ",\"printerDeviceType\":1");

        runUntil(() -> status("label-1") == 1);
        assertArrayEquals(new byte[]{72, 105}, printer.received());
    }

    @Test
    public void p110TicketIsPrintedOnceTheCutCounterMovesOn() throws Exception {
        // Starts the cut counter at 65535; the test expects it to read 0 afterwards, which is
        // 65535 plus one wrapped to 16 bits.
        printer.p110Counter = 65535;
        postTicket("flow-p110", "p110-1", ",\"printerDeviceModel\":12");

        runUntil(() -> status("p110-1") == 1);
        assertEquals(0, (int) printer.p110Counter);
        // Only the first two bytes are compared, since the printer may receive more for this
        // model.
        assertArrayEquals(new byte[]{72, 105}, Arrays.copyOf(printer.received(), 2));
    }

    @Test
    public void ticketWaitsWhileThePrinterHasNoPaperAndPrintsOnceItHas() throws Exception {
        // Set before posting, so the first status queries already report no paper.
        printer.statusReply = PrintXEnum.TICKET_NO_PAPER.getCodeInt();
        postTicket("flow-3", "nopaper-1", "");

        // More than six status queries show the ticket was tried repeatedly while nothing was
        // printed and the status stayed 0.
        runUntil(() -> printer.statusQueries() > 6);
        assertEquals(0, status("nopaper-1"));
        assertEquals(0, printer.received().length);

        // 0x12 is the status byte the serial-port test also uses for a ready printer.
        printer.statusReply = 0x12;
        runUntil(() -> status("nopaper-1") == 1);
        assertArrayEquals(new byte[]{72, 105}, printer.received());
        // The waits were not counted as printed tickets.
        runUntil(() -> printedToday() > 0);
        // Exactly one printed ticket is counted, not one per wait.
        assertEquals(1, printedToday());
    }

    @Test
    public void ticketThePrinterDidNotPutOutFailsAndIsReprintedOnRequest() throws Exception {
        // Makes the printer's output confirmation report the ticket as not put out; the ticket
        // must reach -1 with the fault cause string checked below.
        printer.confirmReply = 0x01;
        postTicket("flow-4", "notout-1", "");

        runUntil(() -> status("notout-1") == -1);
        assertEquals("确认出票-未出票", DBManager.getDefault().getPrintInfoService().getPrintInfoByPrintStatus(-1, 0, 10).get(0).getFaultCause());

        printer.confirmReply = 0x00;
        // The token intent is queued as a start; runUntil hands it to the service, and with
        // confirmReply now 0x00 the reprint succeeds.
        RuntimeEnvironment.getApplication().startService(
                PrinterService.getRunPrinterTaskByTokenIntent(RuntimeEnvironment.getApplication(), "notout-1"));
        runUntil(() -> status("notout-1") == 1);
    }

    @Test
    public void ticketsFailWhenThePrinterHangsUpInsteadOfConfirming() throws Exception {
        // Set before all three posts, so each ticket meets the hang-up.
        printer.hangUpAfter = 1;
        // hardwareInformation is itself a JSON string, escaped inside the JSON body, carrying
        // rePrint true.
        postTicket("flow-hangup-1", "hangup-receipt", ",\"hardwareInformation\":\"{\\\"rePrint\\\":true}\"");
        postTicket("flow-hangup-2", "hangup-label", ",\"printerDeviceType\":1");
        // Waits until both tickets leave status 0 before changing the counter, so the first two
        // run with the counter as it was.
        runUntil(() -> status("hangup-receipt") != 0 && status("hangup-label") != 0);
        printer.p110Counter = 7;
        postTicket("flow-hangup-3", "hangup-p110", ",\"printerDeviceModel\":12");
        runUntil(() -> status("hangup-p110") != 0);

        assertEquals(-1, status("hangup-receipt"));
        // The label ticket is checked by being among the failed rows with error code 24's message
        // as its fault cause.
        assertEquals(-1, status("hangup-p110"));
        // A read at the end of the stream is no status byte: not "cover open", but an IO failure.
        assertTrue(DBManager.getDefault().getPrintInfoService().getPrintInfoByPrintStatus(-1, 0, 10).stream().anyMatch(row ->
                row.getIndentifer().equals("hangup-label") && row.getFaultCause().equals(PrintFlowPointKt.getErrorCode(24).second)));
    }

    /** @return the failed tickets' identifiers in each error-list broadcast the app sent so far */
    private static List<String> errorBroadcasts() {
        List<String> sent = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Contants.BROADCAST_INTENT_ERROR_ORDER.equals(intent.getAction())) {
                // Each broadcast's "value" list is kept as its toString text, so a test can look
                // for identifiers in it.
                sent.add(intent.getStringArrayListExtra("value").toString());
            }
        }
        return sent;
    }

    @Test
    public void failedTicketsAreBroadcastToThePosAppEachOnce() throws Exception {
        printer.confirmReply = 0x01;
        postTicket("flow-error-1", "error-1", "");
        runUntil(() -> errorBroadcasts().size() == 1);
        assertTrue(errorBroadcasts().get(0).contains("\"indentifer\":\"error-1\""));

        postTicket("flow-error-2", "error-2", "");
        runUntil(() -> errorBroadcasts().size() == 2);
        assertTrue(errorBroadcasts().get(1).contains("\"indentifer\":\"error-2\""));
        // The second broadcast lists only error-2, so a ticket already reported is not sent again.
        assertFalse(errorBroadcasts().get(1).contains("error-1"));
    }

    private static void saveTicket(String identifier, long savedMillisAgo) throws Exception {
        NewCommonTicket ticket = new NewCommonTicket();
        ticket.identifier = identifier;
        ticket.uuid = identifier;
        ticket.printerIp = "127.0.0.2";
        ticket.setContentBytes(new byte[]{72, 105});
        // Stored through the service's own save path, then saveMillisTime is rewritten in SQL to
        // age the row by savedMillisAgo.
        PrinterService.saveTasksInDB(new ArrayList<AbstractTicket>(Collections.singletonList(ticket)));
        DBManager.getDefault().getDBHelper().getWritableDatabase().execSQL(
                "UPDATE print_info SET saveMillisTime = ? WHERE indentifer = ?",
                new Object[]{System.currentTimeMillis() - savedMillisAgo, identifier});
    }

    @Test
    public void bootRequeuesRecentUnprintedRowsAndFailsOldOnes() throws Exception {
        saveTicket("boot-recent", 0);
        // Two hours old, against a row saved just now.
        saveTicket("boot-old", 2 * 60 * 60 * 1000L);
        // A new process: its first boot takes up what the last one left unprinted.
        PrintApplication.isGetNotPrintData = false;
        // Start id 1000 only has to differ from the ids runUntil hands out.
        service.withIntent(new Intent("com.eldalin.calm.boot")).startCommand(0, 1000);

        // The recent row is expected to be requeued and printed, the old one failed.
        runUntil(() -> status("boot-recent") == 1 && status("boot-old") == -1);
    }

    @Test
    public void watchServicePurgesRowsOlderThanFourDays() throws Exception {
        // Five days old against one day, either side of the four days the test name gives;
        // WatchService is started with the flag extra true.
        saveTicket("purge-old", 5 * 24 * 60 * 60 * 1000L);
        saveTicket("purge-new", 24 * 60 * 60 * 1000L);
        Robolectric.buildService(WatchService.class, new Intent().putExtra("flag", true)).create().startCommand(0, 1);

        // A purged row is gone, so it reads as Integer.MIN_VALUE, while the one-day row keeps
        // status 0.
        runUntil(() -> status("purge-old") == Integer.MIN_VALUE);
        assertEquals(0, status("purge-new"));
    }

    @Test
    public void checkRouteReturnsTheStoredStatusAfterACheck() throws Exception {
        FakePrinter checked = new FakePrinter("127.0.0.4").start();
        String check = "{\"printerIp\":\"127.0.0.4\",\"printerName\":\"Kitchen\",\"printerDeviceModel\":3,\"printerDeviceType\":0}";
        // The first check answers -4 before a status is stored; the route is then repeated until
        // it answers 1 with the stored status as JSON text in message.
        assertEquals(-4, HttpRoutesTest.post("/print/check", check).get("code").getAsInt());

        runUntil(() -> HttpRoutesTest.post("/print/check", check).get("code").getAsInt() == 1);
        JsonObject status = JsonParser.parseString(HttpRoutesTest.post("/print/check", check).get("message").getAsString()).getAsJsonObject();
        assertEquals(1, status.get("connectStatus").getAsInt());
        checked.stop();
    }

    @Test
    public void ticketForTheBuiltInPrinterGoesOutThroughTheSerialPort() throws Exception {
        // The device model, the mainboard property and the two serial port file properties are set
        // for this test only, and are cleared at its end.
        ShadowBuild.setModel("CITAQ H10");
        System.setProperty("mainboard.model", "rk30sdk");
        File port = File.createTempFile("serial", ".out");
        File replies = File.createTempFile("serial", ".in");
        // The built-in printer answers the status query "ready", then the output query "printed".
        Files.write(replies.toPath(), new byte[]{0x12, 0x00});
        System.setProperty("serialport.out", port.getPath());
        System.setProperty("serialport.in", replies.getPath());
        // The ticket names the device's own IPv4 address as its printer, so it must not reach the
        // network FakePrinter.
        String localIp = NetWorkUtil.getLocalIpv4Address(RuntimeEnvironment.getApplication());

        HttpRoutesTest.post("/print/commonticket", "{\"uuid\":\"serial-1\",\"newTicketList\":[{\"identifier\":\"serial-1\","
                + "\"printerIp\":\"" + localIp + "\",\"contentBytes\":[72,105]}]}");

        runUntil(() -> status("serial-1") == 1);
        byte[] written = Files.readAllBytes(port.toPath());
        // The port file should end with the two ticket bytes followed by the check query. For
        // example, with a 3-byte query and 20 bytes written, 72 sits at index 20 - 2 - 3 = 15.
        assertEquals(72, written[written.length - 2 - PrintXEnum.TICKET_CHECK_RESULTE.getCodeByte().length]);
        assertEquals(0, printer.received().length);
        for (String setting : new String[]{"mainboard.model", "serialport.out", "serialport.in"}) {
            System.clearProperty(setting);
        }
    }

    @Test
    public void ticketForAnAttachedUsbPrinterGoesOutThroughTheUsbPort() throws Exception {
        // Attaches a USB printer under the ids 26728 and 512; the ticket names it as printerIp
        // "26728_512".
        AppLauncher.attachUsbPrinter(RuntimeEnvironment.getApplication(), 26728, 512);

        HttpRoutesTest.post("/print/commonticket", "{\"uuid\":\"usb-1\",\"newTicketList\":[{\"identifier\":\"usb-1\","
                + "\"printerIp\":\"26728_512\",\"printerDeviceModel\":6,\"contentBytes\":[72,105]}]}");

        runUntil(() -> status("usb-1") == 1);
        // Reads the port's private "connection" field; the shadow connection keeps the bytes
        // written to it in an outgoing stream.
        UsbDeviceConnection connection = ReflectionHelpers.getField(
                UsbPrinterDeviceManager.getPrinterInstance().getPrinterPort("26728_512"), "connection");
        byte[] sent = new byte[2];
        // Both ticket bytes must be readable from that stream, in order.
        assertEquals(2, shadowOf(connection).getOutgoingDataStream().read(sent));
        assertArrayEquals(new byte[]{72, 105}, sent);
    }
}
