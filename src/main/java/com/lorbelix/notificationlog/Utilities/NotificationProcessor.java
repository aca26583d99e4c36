/*
 * Filters one posted status-bar notification, stores it through NotificationDao, reads the stored
 * row back and sends it as a local broadcast within the app.
 */
package com.lorbelix.notificationlog.Utilities;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.lorbelix.notificationlog.adapter.NotificationDao;
import com.lorbelix.notificationlog.model.NotificationData;

public class NotificationProcessor {
    /**
     * Returns early for a blocked package before any title or text is read.
     */
    public static void handleNotification(Context context, NotificationDao notificationDao, StatusBarNotification statusBarNotification) {
        String packageName = statusBarNotification.getPackageName();
        Notification notification = statusBarNotification.getNotification();
        Bundle extras = notification.extras;
        if (notificationDao.isBlocked(packageName)) {
            return;
        }
        String title = Utils.asString(extras.getCharSequence("android.title"));
        String text = Utils.asString(extras.getCharSequence("android.text"));
        // Skip empty, own, transient and already stored notifications
        if (TextUtils.isEmpty(text)) return;
        if (packageName.equals(context.getPackageName())) return;
        if (title.equals("Chat heads active")) return;
        if (title.equals("Deleting messages...")) return;
        if (text.equals("Checking for new messages")) return;
        // The duplicate check pairs the notification's when timestamp with its text, so the same
        // text posted again with the same timestamp is stored once.
        if (notificationDao.hasNotification(notification.when, text)) return;
        if (NotificationCompat.isGroupSummary(notification)) return;
        // The value returned by insertNotification is passed to findById, so the broadcast carries
        // the row as it was stored rather than the raw fields.
        NotificationData notificationData = notificationDao.findById(notificationDao.insertNotification(title, text, packageName, notification.when));
        // The action and the extra key are the same string, and receivers must use it to read the
        // NotificationData extra.
        Intent intent = new Intent("com.lorbelix.notificationlog.model");
        intent.putExtra("com.lorbelix.notificationlog.model", notificationData);
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
