package com.eldalin.print;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;

import com.eldalin.calm.provider.CalmProvider;
import com.eldalin.print.act.MainAct_;
import com.eldalin.print.drivers.base.BaseUsbPrinterPort;
import com.eldalin.print.drivers.driver.UsbPrinterDeviceManager;

import fakeprinter.FakePrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Start command (see README): does the device's part around the app under Robolectric. It
 * takes the device model and board platform from -Ddevice.model / -Ddevice.platform, registers
 * the POS app's printer provider, opens MainAct_ from its launcher intent, plugs in the USB
 * printer -Dusb.printer names (vendor:product) and prints what it receives, then, until
 * stopped (or for -Dlaunch.seconds), lets time pass on the main looper, runs each service start
 * the app asks for and fires each alarm that comes due, printing what it started and each
 * broadcast the app sends.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    private int broadcasts;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device this host stands in for, as the POS SDK reads it.
        if (System.getProperty("device.model") != null) {
            ShadowBuild.setModel(System.getProperty("device.model"));
        }
        if (System.getProperty("device.platform") != null) {
            ShadowSystemProperties.override("ro.board.platform", System.getProperty("device.platform"));
        }
        Robolectric.buildContentProvider(CalmProvider.class).create(CalmProvider.AUTHORITY);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(MainAct_.class, launcher).setup();
        System.out.println("launcher: started " + launcher.getComponent().getClassName());
        System.out.println("launcher: app's external files under " + app.getExternalFilesDir(null).getParent());
        if (System.getProperty("usb.printer") != null) {
            String[] ids = System.getProperty("usb.printer").split(":");
            UsbDevice device = attachUsbPrinter(app, Integer.parseInt(ids[0]), Integer.parseInt(ids[1]));
            String name = UsbPrinterDeviceManager.getDeviceName(device);
            Thread printer = new Thread(() -> printUsbData(name));
            printer.setDaemon(true);
            printer.start();
            System.out.println("launcher: attached USB printer " + name);
        }

        long seconds = Long.getLong("launch.seconds", Long.MAX_VALUE / 1000);
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runStartedServices(app);
            fireDueAlarms(app);
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            for (; broadcasts < sent.size(); broadcasts++) {
                System.out.println("launcher: broadcast " + sent.get(broadcasts) + " " + sent.get(broadcasts).getExtras());
            }
            Thread.sleep(100);
        }
    }

    @SuppressWarnings("unchecked")
    private void runStartedServices(Application app) throws Exception {
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null || controller.get() == null) {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
            System.out.println("launcher: started " + name + " " + intent.getAction());
        }
    }

    private void fireDueAlarms(Application app) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            long now = alarm.getType() == AlarmManager.RTC_WAKEUP || alarm.getType() == AlarmManager.RTC
                    ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
            if (alarm.getTriggerAtMs() <= now && alarm.operation != null) {
                ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
                alarm.operation.send();
                System.out.println("launcher: fired alarm " + shadowOf(alarm.operation).getSavedIntent());
            }
        }
    }

    /** Plugs in a USB printer, as the device does: added with the app's permission, then announced. */
    public static UsbDevice attachUsbPrinter(Application app, int vendorId, int productId) {
        UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface usbInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        usbInterface.setEndpoints(new Parcelable[]{out, in});
        UsbConfiguration configuration = new UsbConfiguration(1, "default", 0, 0);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, productId, 0, 0, 0, "Printer", "USB printer",
                "1.0", new UsbConfiguration[]{configuration}, "0001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        return device;
    }

    /**
     * Prints what the app sends to the USB printer, from each connection that its port opens in
     * turn; a transfer waits while Robolectric's pipe for that connection is full.
     */
    private static void printUsbData(String name) {
        byte[] buffer = new byte[4096];
        while (true) {
            BaseUsbPrinterPort port = UsbPrinterDeviceManager.getPrinterInstance().getPrinterPort(name);
            UsbDeviceConnection connection = port == null ? null : ReflectionHelpers.getField(port, "connection");
            try {
                if (connection != null) {
                    InputStream data = shadowOf(connection).getOutgoingDataStream();
                    for (int n; (n = data.read(buffer)) > 0; ) {
                        FakePrinter.printReceived(name, buffer, n);
                    }
                }
                Thread.sleep(10);
            } catch (IOException | InterruptedException e) {
                // The connection was closed, or its writing thread ended: look for the port's next one.
            }
        }
    }
}
