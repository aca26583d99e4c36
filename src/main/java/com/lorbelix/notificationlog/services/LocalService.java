package com.lorbelix.notificationlog.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;

/**
 * Helper that revives the notification listener. On creation it toggles HandleNotificationV7
 * unless it finds it running in this process.
 */
public class LocalService extends Service {
    IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ensureServiceRunning();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return START_STICKY;
    }

    // toggles the listener component when it is not running in this process
    private void ensureServiceRunning() {
        ComponentName service = new ComponentName(LocalService.this, HandleNotificationV7.class);
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = null;
        if (manager != null) {
            // From API 26, getRunningServices returns only the caller's own services, which is all
            // this check needs.
            runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        }
        boolean running = false;
        if (runningServices != null) {
            for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServices) {
                if (runningServiceInfo.service.equals(service))
                    if (runningServiceInfo.pid == android.os.Process.myPid()) {
                        running = true;
                    }
            }
            // When no service list is available, nothing is toggled.
            if (!running) {
                toggleComponentEnabled();
            }
        }


    }

    private void toggleComponentEnabled() {
        ComponentName service = new ComponentName(LocalService.this, HandleNotificationV7.class);
        PackageManager manager = getPackageManager();
        manager.setComponentEnabledSetting(service, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        manager.setComponentEnabledSetting(service, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Empty binder: clients get a handle with no methods to call.
     */
    private class LocalBinder extends Binder {

    }
}
