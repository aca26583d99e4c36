package com.lorbelix.notificationlog.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.firebase.messaging.RemoteMessage;
import com.lorbelix.notificationlog.R;
import com.lorbelix.notificationlog.activities.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Turns incoming data messages into local notifications. The "type" entry picks the layout: plain
 * text, promotion with a downloaded icon, or image.
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    static String lastNotificationText = "";
    static int messageCount = 0;
    String messageType;
    public static String staticText = "aHR0cDovL2FwcHMud2h5cGh5aW5mb3RlY2guY29tL0FwcFNjcmFwcGVyL2FwcFNjcmFwcGVyLnBocA==";

    @SuppressLint("WrongThread")
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        messageCount = 0;
        messageType = remoteMessage.getData().get("type");
        // A missing or other type value posts nothing. "image" is the last case, so it needs no
        // break.
        if (messageType == null) return;
        switch (messageType) {
            case "notification": {

                showTextNotification(remoteMessage.getData().get("title"),
                        remoteMessage.getData().get("message"));
                break;
            }
            case "promotion": {
                // The promotion icon is fetched off the main thread. onPostExecute posts the
                // notification when the download ends, even when it failed and the image is null.
                new ImageDownloadTask(this,
                        remoteMessage.getData().get("title"),
                        remoteMessage.getData().get("message"),
                        remoteMessage.getData().get("icon"),
                        remoteMessage.getData().get("package")
                ).execute(new String[0]);

                break;
            }
            case "image": {

                // Here the "package" entry is passed as the image address and "url" as pname,
                // which picks between the store page and the app.
                showImageNotification(remoteMessage.getData().get("message"),
                        remoteMessage.getData().get("title"),
                        downloadBitmap(remoteMessage.getData().get("package")),
                        remoteMessage.getData().get("url"));
            }
        }
    }

    /**
     * Tapping opens MainActivity. CLEAR_TOP removes activities above an existing instance. Also
     * keeps msg in lastNotificationText.
     */
    private void showTextNotification(String title, String msg) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        lastNotificationText = msg;
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(title)
                .setContentText(msg)
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
                .setStyle(new Notification.BigTextStyle().bigText(msg))
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo));
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Every notification in this class uses ID 0, so each new one replaces the one already
        // shown.
        notificationManager.notify(0 /*ID of notification*/, builder.build());
    }


    private void showImageNotification(String message, String title, Bitmap image, String pname) {

        PendingIntent pendingIntent;
        // package names open the store page, anything else opens the app
        if (pname.contains("com.")) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pname));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT);

        } else {

            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification.Builder builder = new Notification.Builder(this)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo))
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new Notification.BigPictureStyle().bigPicture(image))
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /*ID of notification*/, builder.build());


    }

    private void showBigTextNotification(String title, String msg, Bitmap img, String pname) {

        // Tapping always opens the store page for pname, whatever form pname takes.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pname));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT);

        Intent dismissIntent = new Intent("NOTIFICATION");
        dismissIntent.putExtra("id", pname);

        PendingIntent.getBroadcast(this, 0, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(title)
                .setContentText(msg)
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setStyle(new Notification.BigTextStyle().bigText(msg))
                .setLargeIcon(img)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);


        notificationManager.notify(0 /*ID of notification*/, builder.build());

    }


    /**
     * Blocks until the download finishes. Any failure, including a null or malformed url, prints
     * the stack trace and returns null.
     */
    public Bitmap downloadBitmap(String url) {

        Bitmap bitmap = null;
        try {
            URL newurl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) newurl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Raw AsyncTask. doInBackground receives the empty String[] passed to execute, but the address
     * always comes from imageUrl.
     */
    private class ImageDownloadTask extends AsyncTask {

        Context context;
        String title, message, imageUrl, packageName;

        public ImageDownloadTask(Context context, String title, String message, String imageUrl, String packageName) {
            this.context = context;
            this.title = title;
            this.message = message;
            this.imageUrl = imageUrl;
            this.packageName = packageName;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadImage((String[]) objects);
        }

        protected Bitmap downloadImage(String... urls) {

            URL newurl;
            Bitmap bitmap;
            try {
                newurl = new URL("http:" + imageUrl);
                HttpURLConnection conn = (HttpURLConnection) newurl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream bis = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(bis);
                bis.close();
                conn.disconnect();
                return bitmap;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            Bitmap img = (Bitmap) o;
            showImageNotification(img);
        }

        /**
         * Runs on the main thread through onPostExecute. img is null when the download failed.
         */
        protected void showImageNotification(Bitmap img) {

            super.onPostExecute(img);

            showBigTextNotification(title, message, img, packageName);
        }


    }

}
