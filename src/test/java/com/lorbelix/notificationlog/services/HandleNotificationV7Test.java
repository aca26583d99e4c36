/*
 * Tests the notification listener that records other apps' notifications. Posted notifications are
 * saved through NotificationDao and sent as local broadcasts carrying a NotificationData, and
 * empty, own, transient, repeated and group-summary ones are skipped. When connected, the listener
 * shows a foreground notification, schedules a repeating rebind alarm and restarts LocalService on
 * destroy. TestApps.listener() and TestApps.post() build the listener and feed it notifications.
 * Tests idle the main looper before asserting so queued broadcasts are delivered.
 */
package com.lorbelix.notificationlog.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

import com.lorbelix.notificationlog.TestApps;
import com.lorbelix.notificationlog.adapter.NotificationDao;
import com.lorbelix.notificationlog.model.NotificationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HandleNotificationV7Test {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver from listenToBroadcasts in delivery order, so index 0 is the first
     * notification broadcast.
     */
    private final List<NotificationData> broadcasts = new ArrayList<>();

    private void listenToBroadcasts() {
        // Local broadcasts reach only receivers already registered in this process, so this must
        // run before anything is posted.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action string is also the extra key under which the NotificationData
                // arrives.
                broadcasts.add((NotificationData) intent.getSerializableExtra("com.lorbelix.notificationlog.model"));
            }
        }, new IntentFilter("com.lorbelix.notificationlog.model"));
    }

    @Test
    public void storesAndBroadcastsWhatOtherAppsPost() {
        listenToBroadcasts();
        HandleNotificationV7 listener = TestApps.listener();
        // The distinct times 1000 and 2000 make the expected newest-first order of the stored list
        // deterministic.
        TestApps.post(listener, "com.example.mail", "Anna", "Lunch at noon?", 1000L);
        TestApps.post(listener, "com.example.chat", "Ben", "See you", 2000L);
        shadowOf(Looper.getMainLooper()).idle();

        List<NotificationData> stored = new NotificationDao(app).getNotifications(false, null);
        assertEquals(2, stored.size());
        // Index 0 is the chat posted at 2000, so getNotifications(false, null) is expected to
        // return the newest first.
        assertEquals("com.example.chat", stored.get(0).getPackageName());
        assertEquals("See you", stored.get(0).getText());
        assertEquals(2, broadcasts.size());
        assertEquals("Anna", broadcasts.get(0).getTitle());
        assertEquals("com.example.mail", broadcasts.get(0).getPackageName());
        assertEquals(1000L, broadcasts.get(0).getCreatedAt());
        // The broadcast carries the same id as the stored row, which requires the listener to save
        // before it broadcasts.
        assertEquals(stored.get(0).getId(), broadcasts.get(1).getId());
        // The block and repeat checks close their cursors.
        for (Throwable leak : ShadowCloseGuard.getErrors()) {
            assertFalse(leak.getMessage(), leak.getMessage().contains("Cursor"));
        }
    }

    @Test
    public void skipsEmptyOwnTransientRepeatedAndSummaryNotifications() {
        listenToBroadcasts();
        HandleNotificationV7 listener = TestApps.listener();
        // Empty text, expected to be skipped.
        TestApps.post(listener, "com.example.mail", "Anna", "", 1000L);
        // This app's own package, expected to be skipped.
        TestApps.post(listener, app.getPackageName(), "Notification Log", "Saving", 1000L);
        // This line and the next are expected to be skipped as transient notifications.
        TestApps.post(listener, "com.facebook.orca", "Chat heads active", "Tap to open", 1000L);
        TestApps.post(listener, "com.example.mail", "Mail", "Checking for new messages", 1000L);
        // Built by hand because it needs the group-summary flag; its text is 2 new.
        Notification summary = new Notification.Builder(app).setContentText("2 new")
                .setGroup("mail").setGroupSummary(true).build();
        // The arguments are package, op package, id 2, no tag, uid 0, pid 0, the notification, the
        // current user, no group key and post time 1000.
        listener.onNotificationPosted(new StatusBarNotification("com.example.mail", "com.example.mail",
                2, null, 0, 0, summary, Process.myUserHandle(), null, 1000L));
        TestApps.post(listener, "com.example.mail", "Anna", "Hello", 1000L);
        // An exact repeat of the previous post; only the first of these two Hello posts may be
        // kept.
        TestApps.post(listener, "com.example.mail", "Anna", "Hello", 1000L);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, new NotificationDao(app).getNotifications(false, null).size());
        assertEquals(1, broadcasts.size());
        assertEquals("Hello", broadcasts.get(0).getText());
    }

    @Test
    public void connectedListenerStaysInForegroundAndSchedulesRebind() {
        // Only create() runs; onListenerConnected is called by hand as the system would after
        // binding.
        ServiceController<HandleNotificationV7> controller = Robolectric.buildService(HandleNotificationV7.class).create();
        HandleNotificationV7 listener = controller.get();
        listener.onListenerConnected();

        // The foreground notification is looked up by its id, 101.
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
        assertEquals("Notification Log", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Saving Notifications", notice.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(101, shadowOf(listener).getLastForegroundNotificationId());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The rebind alarm repeats every 60000 ms, one minute.
        assertEquals(60000, alarm.interval);
        Intent rebind = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("REBIND_ACTION", rebind.getAction());
        assertEquals(HandleNotificationV7.class.getName(), rebind.getComponent().getClassName());

        // Destroying the listener is expected to start LocalService, which re-enables it.
        controller.destroy();
        Intent revive = shadowOf(app).getNextStartedService();
        assertNotNull(revive);
        assertEquals(LocalService.class.getName(), revive.getComponent().getClassName());
    }

    @Test
    public void rebindAndLocalServiceTurnTheDisabledListenerBackOn() {
        ComponentName component = new ComponentName(app, HandleNotificationV7.class);
        PackageManager packageManager = app.getPackageManager();
        // The component is disabled first so that only the REBIND_ACTION start can re-enable it.
        packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        Robolectric.buildService(HandleNotificationV7.class, new Intent("REBIND_ACTION")).create().startCommand(0, 1);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packageManager.getComponentEnabledSetting(component));

        // Disabled again, otherwise the LocalService check below would pass on the state left by
        // the first half.
        packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        Robolectric.buildService(LocalService.class).create();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packageManager.getComponentEnabledSetting(component));
    }
}
