/*
 * Drives the print service's local HTTP routes end to end: each test first boots PrinterService,
 * then posts JSON through post and checks both the JSON reply and the rows the route left in the
 * database. The ticket route is expected to store and queue a valid ticket, and to refuse an empty
 * list and unparsable text with different codes. The cache route counts rows older than seven days
 * with action 1 and clears them with action 2. After a clear the test polls action 1 until the
 * count is zero, for up to ten seconds, rather than checking once.
 */
package com.eldalin.print.httpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eldalin.print.common.db.DBManager;
import com.eldalin.print.common.db.entity.PrintInfo;
import com.eldalin.print.common.util.DateTimeUtil;
import com.eldalin.print.service.PrinterService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HttpRoutesTest {

    @Before
    public void boot() {
        // The boot action of PrinterService starts the HTTP server, as the app's start does.
        Robolectric.buildService(PrinterService.class, new android.content.Intent("com.eldalin.calm.boot"))
                .create().startCommand(0, 1);
    }

    /** Posts the URL-encoded JSON, with headers given as name, value pairs, and reads the JSON reply. */
    public static JsonObject post(String path, String json, String... headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
        connection.setRequestMethod("POST");
        // headers is read in pairs, e.g. ("A","1","B","2") sets two properties; an odd count makes
        // headers[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        connection.setDoOutput(true);
        // The whole body is the URL-encoded form of the JSON, e.g. {"a":1} goes out as
        // %7B%22a%22%3A1%7D, so the routes must decode it before parsing.
        connection.getOutputStream().write(URLEncoder.encode(json, "UTF-8").getBytes(StandardCharsets.UTF_8));
        // Refusals are expected as HTTP 200 too; failures show only in the JSON fields, which is
        // why the tests assert on code and status.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // Reads the full reply and requires a JSON object; a reply that is not one makes the
            // call throw.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    public void commonTicketIsSavedAndQueued() throws Exception {
        JsonObject reply = post("/print/commonticket", "{\"uuid\":\"req-1\",\"newTicketList\":[{\"identifier\":\"t-1\","
                + "\"printerIp\":\"127.0.0.2\",\"orderNum\":\"A1\",\"printerName\":\"kitchen\",\"contentBytes\":[72,105]}]}");

        // Success is status "0" as a string together with code 0 as a number.
        assertEquals("0", reply.get("status").getAsString());
        assertEquals(0, reply.get("code").getAsInt());
        // The ticket is found by its identifier t-1, and a lookup by print status 0 must return
        // this ticket's order number A1 as its first entry.
        PrintInfo row = DBManager.getDefault().getPrintInfoService().getPrintInfoByIndentifer("t-1");
        assertEquals("A1", DBManager.getDefault().getPrintInfoService().getPrintInfoByPrintStatus(0, 0, 10).get(0).getOrderNum());
        // The contentBytes [72,105] must end up as non-null content on the stored row.
        assertTrue(row.getContent() != null);
    }

    @Test
    public void commonTicketRefusesEmptyAndMalformedRequests() throws Exception {
        // An empty ticket list parses but is refused with code -3 and status "-1".
        JsonObject empty = post("/print/commonticket", "{\"uuid\":\"req-2\",\"newTicketList\":[]}");
        assertEquals(-3, empty.get("code").getAsInt());
        assertEquals("-1", empty.get("status").getAsString());

        // Text that is not JSON gets code -2, distinct from the empty-list code, so the two
        // refusals can be told apart.
        JsonObject malformed = post("/print/commonticket", "{not json");
        assertEquals(-2, malformed.get("code").getAsInt());
    }

    @Test
    public void cacheCountsAndClearsRowsOlderThanSevenDays() throws Exception {
        // An identifier and a printer IP are enough to create the row that this test then ages.
        post("/print/commonticket", "{\"uuid\":\"cache-1\",\"newTicketList\":[{\"identifier\":\"cache-1\",\"printerIp\":\"127.0.0.9\"}]}");
        // Rewrites saveTime to the display date for the current date with an offset of -8, meant
        // to fall past the seven-day limit.
        DBManager.getDefault().getDBHelper().getWritableDatabase().execSQL("UPDATE print_info SET saveTime = ? WHERE indentifer = ?",
                new Object[]{DateTimeUtil.getDisplayDate(DateTimeUtil.getCurrentDate(), -8), "cache-1"});
        JsonObject count = post("/print/cache", "{\"action\":1}");
        assertEquals("0", count.get("status").getAsString());
        // At least one rather than exactly one, since the aged row must be counted whatever else
        // the database holds.
        assertTrue(count.get("dataCount").getAsInt() >= 1);

        assertEquals("0", post("/print/cache", "{\"action\":2}").get("status").getAsString());
        // Polls the count every 100 ms; once ten seconds pass the assertion fails with "not
        // cleared".
        long deadline = System.currentTimeMillis() + 10_000;
        while (post("/print/cache", "{\"action\":1}").get("dataCount").getAsInt() > 0) {
            assertTrue("not cleared", System.currentTimeMillis() < deadline);
            Thread.sleep(100);
        }
        assertNull(DBManager.getDefault().getPrintInfoService().getPrintInfoByIndentifer("cache-1"));
        // An action that is not a number is refused with status "-1".
        assertEquals("-1", post("/print/cache", "{\"action\":\"x\"}").get("status").getAsString());
    }
}
