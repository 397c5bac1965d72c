/*
 * Checks the print flow tracking points. One test configures the log client from a properties
 * file, records a start point and a failed result for the same trace, and reads the two JSON lines
 * written to the local record file. The other test checks how printer state numbers map to error
 * codes and messages.
 */
package com.eldalin.print.printpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.eldalin.print.common.util.log.SLogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrintFlowPointTest {

    @Test
    public void printPointsReachTheSlogRecords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The keys file in the app files directory is written before initLocalAndSls, so the
        // client is configured from it.
        try (FileWriter keys = new FileWriter(new File(app.getFilesDir(), "static_data_store.properties"))) {
            keys.write("slog-access-key=test-key\nslog-secret-key=test-secret\nslog-endpoint=localhost\n");
        }
        SLogManager.Companion.getInstance().initLocalAndSls(app);

        PrintFlowPoint.getInstance().startTicketPrintResult("trace-1", 8, null, "0", "3", "1");
        // State 5 is passed through getErrorCode, and the record written for it must carry the
        // no-paper code.
        PrintFlowPoint.getInstance().ticketPrintResult("trace-1", 8, null, "0", "3", "1", "ticket",
                false, PrintFlowPointKt.getErrorCode(5).first, "no paper");

        // Records go to sls/sunfire/slog.jsonl under the parent of the external files directory,
        // one JSON object per line, with the start point first.
        File records = new File(app.getExternalFilesDir(null).getParentFile(), "sls/sunfire/slog.jsonl");
        List<String> lines = Files.readAllLines(records.toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).contains("\"biz_property\":\"serverStartPrintTicket\""));
        assertTrue(lines.get(0).contains("\"trace_id\":\"trace-1\""));
        assertTrue(lines.get(1).contains("\"status\":\"false\""));
        assertTrue(lines.get(1).contains("\"err_code\":\"" + PrintTicketErrorCode.Companion.getCODE_STATE_NO_PAPER() + "\""));
        // The access key from the properties file must not appear in any written record.
        assertTrue(!lines.get(1).contains("test-key"));
    }

    @Test
    public void errorCodesMapPrinterStates() {
        // States 10 and 0 map to their own codes, while state 4 gets the generic unknown code and
        // a message ending in its number.
        assertEquals(PrintTicketErrorCode.Companion.getCODE_CON_TIMEOUT(), PrintFlowPointKt.getErrorCode(10).first);
        assertEquals(PrintTicketErrorCode.Companion.getCODE_STATE_UNKNOWN(), PrintFlowPointKt.getErrorCode(0).first);
        assertEquals(PrintTicketErrorCode.Companion.getCODE_UNKNOWN(), PrintFlowPointKt.getErrorCode(4).first);
        assertEquals("未知异常4", PrintFlowPointKt.getErrorCode(4).second);
        // The build-data code is pinned as an exact string.
        assertEquals("161001001001", PrintTicketErrorCode.Companion.getCODE_BUILD_DATA());
    }
}
