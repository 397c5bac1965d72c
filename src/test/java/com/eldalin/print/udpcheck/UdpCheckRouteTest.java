/*
 * Tests the /print/printercheckudp route and the POS-machine check it depends on.
 * Product.isOnPosMachine is driven through Robolectric's shadowed build model and the
 * ro.board.platform property, and in one test through a model match file on the device. Route
 * tests boot PrinterService, post a one-printer request through HttpRoutesTest.post, and read
 * errorCode and the per-printer results. The ARP table file a test writes is deleted after each
 * test, so the next one starts without it.
 */
package com.eldalin.print.udpcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.eldalin.print.httpserver.HttpRoutesTest;
import com.eldalin.print.service.PrinterService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalsatra.onpos.utils.Product;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class UdpCheckRouteTest {

    /** The route reads the neighbour table from proc/net/arp under the working directory. */
    private final File arp = new File("proc/net/arp");

    private static final String PRINTERS = "{\"type\":1,\"ltPrinterInfoList\":[{\"ip\":\"127.0.0.2\","
            + "\"mac\":\"aa:bb:cc:00:00:02\",\"connectionType\":1}]}";

    @Before
    public void boot() {
        Robolectric.buildService(PrinterService.class, new Intent("com.eldalin.calm.boot")).create().startCommand(0, 1);
    }

    @After
    public void removeArpTable() {
        // Deleting it after every test means emptyPrinterListAndMissingNeighbourTableGetTheirCodes
        // sees no table even when it runs after the test that writes one.
        arp.delete();
    }

    private static void makeOnPosMachine() {
        // Model DP700 on platform rk3288 is the pair these tests expect the model table to accept.
        ShadowBuild.setModel("DP700");
        ShadowSystemProperties.override("ro.board.platform", "rk3288");
    }

    @Test
    public void onPosMachineIsKnownFromTheModelTable() {
        // The default Robolectric device is not a POS machine, and changing only the platform to
        // imx6 makes this one stop counting, so model and platform must both match.
        assertFalse(Product.isOnPosMachine());
        makeOnPosMachine();
        assertTrue(Product.isOnPosMachine());
        ShadowSystemProperties.override("ro.board.platform", "imx6");
        assertFalse(Product.isOnPosMachine());
    }

    @Test
    public void modelMatchFileAloneDecidesWhenTheDeviceHasOne() throws Exception {
        // The device's own file, at the path the POS SDK reads first.
        File dir = new File("/sdcard/etc");
        File file = new File(dir, "onpos_model_match.xml");
        // Records whether this test created the directory, so the cleanup removes only directories
        // it made.
        boolean madeDir = !dir.exists() && dir.mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("<ModelMatch><Group RealModel=\"X101\" BaseModel=\"X100\" PlatformName=\"rk3568\"></Group></ModelMatch>");
        }
        try {
            ShadowBuild.setModel("X100");
            ShadowSystemProperties.override("ro.board.platform", "rk3568");
            // X100 on rk3568 equals the file's BaseModel and PlatformName and counts as POS.
            assertTrue(Product.isOnPosMachine());
            makeOnPosMachine();
            // With the file present, the DP700 and rk3288 pair that the table accepts is refused.
            assertFalse(Product.isOnPosMachine());
        } finally {
            file.delete();
            if (madeDir) {
                dir.delete();
                // Also removes the parent directory when it is empty; File.delete leaves a
                // non-empty directory in place.
                dir.getParentFile().delete();
            }
        }
    }

    @Test
    public void otherDevicesOnAndroidTenAndLaterAreRefused() throws Exception {
        // On the unchanged test device the route answers errorCode 5.
        assertEquals(5, HttpRoutesTest.post("/print/printercheckudp", PRINTERS).get("errorCode").getAsInt());
    }

    @Test
    public void emptyPrinterListAndMissingNeighbourTableGetTheirCodes() throws Exception {
        makeOnPosMachine();
        // On a POS machine an empty printer list gets 3, and a real list with no ARP table file
        // gets 4.
        assertEquals(3, HttpRoutesTest.post("/print/printercheckudp", "{\"type\":1,\"ltPrinterInfoList\":[]}")
                .get("errorCode").getAsInt());
        assertEquals(4, HttpRoutesTest.post("/print/printercheckudp", PRINTERS).get("errorCode").getAsInt());
    }

    @Test
    public void routeReportsEachGivenPrinter() throws Exception {
        makeOnPosMachine();
        arp.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(arp)) {
            writer.write("IP address       HW type     Flags       HW address            Mask     Device\n"
                    + "127.0.0.2        0x1         0x2         aa:bb:cc:00:00:02     *        lo\n");
        }

        JsonObject reply;
        // The sweep of the printers' subnet reaches a host that listens.
        try (DatagramSocket host = new DatagramSocket(new InetSocketAddress("127.0.0.3", 9100))) {
            host.setSoTimeout(5000);
            reply = HttpRoutesTest.post("/print/printercheckudp", PRINTERS);
            host.receive(new DatagramPacket(new byte[1], 1));
        }

        // One result per printer sent, naming it by newIp, with typeCode 1 and an overall
        // errorCode of 0.
        JsonArray results = reply.getAsJsonArray("ltPrinterInfoResult");
        assertEquals(1, results.size());
        assertEquals("127.0.0.2", results.get(0).getAsJsonObject().get("newIp").getAsString());
        assertEquals(1, results.get(0).getAsJsonObject().get("typeCode").getAsInt());
        assertEquals(0, reply.get("errorCode").getAsInt());
    }
}
