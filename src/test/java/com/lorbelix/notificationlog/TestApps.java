/*
 * Helpers the tests share through the Robolectric application: install registers a package, its
 * label and a one-colour icon with the shadow package manager, listener creates the real listener
 * service, and post hands it a StatusBarNotification directly. Robolectric resets this state
 * between tests, so the installs last one test.
 */
package com.lorbelix.notificationlog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.lorbelix.notificationlog.services.HandleNotificationV7;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Other apps for the tests: installed in Robolectric's package manager, posting notifications to
 * the app's listener as the system hands them on.
 */
public final class TestApps {
    /**
     * The icon is filled with this one colour, so its one-pixel average equals it and tests can
     * compare a shown colour with it.
     */
    public static final int ICON_COLOR = 0xFF00897B;

    public static void install(String packageName, CharSequence label, boolean system) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM marks a system app; ApplicationListTest expects such an app left out of its
        // list.
        packageInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(ICON_COLOR);
        shadowOf(context.getPackageManager()).setApplicationIcon(packageName, new BitmapDrawable(context.getResources(), icon));
    }

    /** The listener service, created as the system creates it. */
    public static HandleNotificationV7 listener() {
        return Robolectric.buildService(HandleNotificationV7.class).create().get();
    }

    public static void post(HandleNotificationV7 listener, String packageName, String title, String text, long when) {
        Context context = RuntimeEnvironment.getApplication();
        Notification notification = new Notification.Builder(context)
                .setContentTitle(title).setContentText(text).setWhen(when).build();
        // Both package arguments get the given name, the id is always 1, and the post time equals
        // when.
        listener.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null,
                0, 0, notification, Process.myUserHandle(), null, when));
    }

    /** Runs the main looper until the condition holds, while background threads do their part. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The condition is checked before the first pause, so a true one returns at once;
        // otherwise 20 ms pauses let worker threads run before queued main-thread tasks are idled,
        // for up to 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
