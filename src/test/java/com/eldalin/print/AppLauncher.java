package com.eldalin.print;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.eldalin.calm.provider.CalmProvider;
import com.eldalin.print.act.MainAct_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Start command (see README): does the device's part around the app under Robolectric. It
 * takes the device model and board platform from -Ddevice.model / -Ddevice.platform, registers
 * the POS app's printer provider, opens MainAct_ from its launcher intent, then, until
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
}
