/*
 * Robolectric test of the path from BizTrace to the SLS producers. SLSTrace gets an xlog config
 * and a monitor config, each writing under its own folder in the app's files dir. One start point
 * is traced, and both stores must then show it. Writing happens off the test thread, so read polls
 * each file until a deadline.
 */
package alsc.saas.pos.android.pos;

import static org.junit.Assert.assertTrue;

import alsc.saas.pos.android.pos.bean.BasicConfigInfo;
import alsc.saas.pos.android.pos.enums.Usage;
import alsc.saas.pos.android.pos.tracer.BizTrace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SLSTraceTest {

    /**
     * Both configs share every setting except the workspace folder and the log store name, which
     * keep their output apart.
     */
    private static void configure(SLSConfig.Builder builder, File workSpace, String logStore) {
        builder.workSpace(workSpace.getPath()).name("print").endPoint("localhost").project("pos")
                .logStore(logStore).accessKey("test-key").secretKey("test-secret");
    }

    private static String read(File file) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        // Loops until the file exists and holds a newline, meaning at least one finished line,
        // checking every 50 ms.
        while (!file.exists() || !new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("\n")) {
            // Fails the test with this message once the 10 second deadline has passed.
            assertTrue("nothing written to " + file, System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void pointsGoThroughTheTracersToTheProducers() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sls");
        File xlog = new File(dir, "xlog");
        File monitor = new File(dir, "monitor");
        BasicConfigInfo info = new BasicConfigInfo();
        // The assertion below requires this shop id in the xlog line, so BasicConfigInfo fields
        // must travel with the point.
        info.setShopId("shop-7");
        SLSTrace.init(new SLSConfigFactory() {
            @Override
            protected void onPrepareXLogConfig(SLSConfig.Builder builder) {
                configure(builder, xlog, "xlog-store");
            }

            @Override
            protected void onPrepareMonitorConfig(SLSConfig.Builder builder) {
                configure(builder, monitor, "monitor-store");
            }
        }, info);

        BizTrace.startPoint(Usage.X_SB, "biz-print-print", "serverStartPrintTicket", "trace-9", "ticket");

        // Each producer's output is expected in a file named after its log store inside its
        // workspace.
        String xlogLine = read(new File(xlog, "xlog-store.log"));
        assertTrue(xlogLine, xlogLine.contains("trace-9") && xlogLine.contains("shop-7"));
        assertTrue(read(new File(monitor, "monitor-store.log")).contains("trace-9"));
    }
}
