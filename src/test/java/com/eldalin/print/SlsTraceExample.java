/*
 * Sets up SLSTrace with a factory whose two hooks fill the xlog and monitor builders. Each gets
 * its own workspace folder and log store under the app's files dir "sls", with the shop and brand
 * ids passed alongside. One start point and one end point are then sent under a single generated
 * trace id. After a two-second wait, each store's log file is printed, or "(none)" if it is
 * absent.
 */
package com.eldalin.print;

import alsc.saas.pos.android.pos.SLSConfig;
import alsc.saas.pos.android.pos.SLSConfigFactory;
import alsc.saas.pos.android.pos.SLSTrace;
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

/**
 * Example (see README): the pure-Java tracing path of alsc.saas.pos.android. SLSTrace is set up
 * with an xlog and a monitor log store, a start and an end point go through its tracers to the
 * log producer stand-in, and the files they end up in are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class SlsTraceExample {

    /**
     * Both configurations share name, endpoint, project and example keys; only workspace and log
     * store differ, which keeps the two record files apart.
     */
    private static void configure(SLSConfig.Builder builder, File workSpace, String logStore) {
        builder.workSpace(workSpace.getPath()).name("print").endPoint("localhost").project("pos")
                .logStore(logStore).accessKey("example-key").secretKey("example-secret");
    }

    @Test
    public void run() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sls");
        BasicConfigInfo info = new BasicConfigInfo();
        info.setShopId("shop-1");
        info.setBrandId("brand-1");
        SLSTrace.init(new SLSConfigFactory() {
            @Override
            protected void onPrepareXLogConfig(SLSConfig.Builder builder) {
                configure(builder, new File(dir, "xlog"), "xlog-store");
            }

            @Override
            protected void onPrepareMonitorConfig(SLSConfig.Builder builder) {
                configure(builder, new File(dir, "monitor"), "monitor-store");
            }
        }, info);

        // Passing the same trace id to both points is what ties start and end together in the
        // records.
        String traceId = BizTrace.generateTraceId();
        System.out.println("trace id: " + traceId);
        BizTrace.startPoint(Usage.X_SB, "biz-print-print", "examplePrint", traceId, "ticket A1");
        BizTrace.endPoint(Usage.X_SB, "biz-print-print", "examplePrint", traceId, "printed");

        // The fixed sleep gives the tracers time to write; a file not yet written when the loop
        // runs prints as "(none)".
        Thread.sleep(2000);
        // Each file is the store's workspace folder plus its log store name plus ".log", matching
        // what configure set.
        for (File file : new File[]{new File(dir, "xlog/xlog-store.log"), new File(dir, "monitor/monitor-store.log")}) {
            System.out.println("records in " + file + ":");
            System.out.println(file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "(none)");
        }
    }
}
