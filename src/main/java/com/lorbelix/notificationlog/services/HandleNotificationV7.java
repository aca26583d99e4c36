package com.lorbelix.notificationlog.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.lorbelix.notificationlog.R;
import com.lorbelix.notificationlog.Utilities.NotificationProcessor;
import com.lorbelix.notificationlog.activities.MainActivity;
import com.lorbelix.notificationlog.adapter.NotificationDao;

import java.util.Calendar;

/**
 * Notification listener that stores every posted notification through NotificationProcessor. It
 * stays in the foreground and schedules itself to be rebound every minute.
 */
public class HandleNotificationV7 extends NotificationListenerService {
    NotificationDao database;
    Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        database = new NotificationDao(this);


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A START_STICKY restart can deliver a null intent, hence the check.
        if (intent != null) {
            String action = intent.getAction();
            if (action.equals("REBIND_ACTION"))
                rebindListener();
        }
        return START_STICKY;
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Bitmap bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.logo);
        Notification notification;
        Notification.Builder notificationBuilder = new Notification.Builder(this)
                .setContentTitle("Notification Log")
                .setContentText("Saving Notifications")
                .setSmallIcon(R.drawable.ic_notifications_active_black_24dp)
                .setContentIntent(pendingIntent)
                .setTicker("running")
                .setLargeIcon(bitmap);
        notification = notificationBuilder.build();

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            // Both calls use ID 101, so startForeground takes over the notification already posted
            // instead of adding a second one.
            manager.notify(101, notification);
        }
        startForeground(101, notification);
        scheduleRebind();
    }

    // repeats every minute, starting one minute from now
    private void scheduleRebind() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Calendar rolls over minute overflow, so minute 59 + 1 becomes minute 0 of the next hour.
        cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + 1);
        Intent intent = new Intent(HandleNotificationV7.this, HandleNotificationV7.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("REBIND_ACTION");
        // Request code 0 with no flags matches any earlier PendingIntent for this intent, so each
        // connect replaces the alarm rather than adding another.
        PendingIntent pIntent = PendingIntent.getService(this, 0, intent, 0);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device every 60000 ms. Since API 19, repeating alarms are inexact,
        // so firing times can drift.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 60000, pIntent);


    }

    /**
     * Opens the system screen where the user grants notification access.
     */
    public static Intent createSettingsIntent() {

        return new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        NotificationProcessor.handleNotification(this, database, sbn);

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // LocalService toggles this listener back on if it is not running in this process.
        startService(new Intent(this, LocalService.class));
    }

    // disabling and re-enabling the component makes the system rebind the listener
    private void toggleComponentEnabled() {
        ComponentName service = new ComponentName(HandleNotificationV7.this, HandleNotificationV7.class);
        PackageManager manager = getPackageManager();
        // DONT_KILL_APP keeps the process alive while the component is disabled and then
        // re-enabled.
        manager.setComponentEnabledSetting(service, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        manager.setComponentEnabledSetting(service, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public void rebindListener() {
        toggleComponentEnabled();
        // requestRebind exists only from API 24 (N). Older versions rely on the component toggle
        // alone.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            requestRebind(new ComponentName(getApplicationContext(), HandleNotificationV7.class));
        }

    }


}
