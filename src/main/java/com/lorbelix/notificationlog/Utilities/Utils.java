/*
 * Stateless static helpers: null-safe text, date strings built with SimpleDateFormat in the
 * device's default locale and time zone, a moment shifted by whole days, a bitmap's average colour
 * and starting another installed app.
 */
package com.lorbelix.notificationlog.Utilities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Text, date and app helpers shared by the processor, the screens and NotificationDao.
 */
public class Utils {

    /**
     * Never null: a missing text gives "".
     */
    public static String asString(CharSequence text) {
        return text == null ? "" : text.toString();
    }

    /**
     * Each call builds a new formatter, so calls share no formatter state; the pattern letters
     * follow SimpleDateFormat, and a malformed pattern throws IllegalArgumentException.
     */
    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * Day-month-year with no leading zeros, the form that NotificationDao compares and parses.
     */
    public static String formatDate(long millis) {
        return formatDate(millis, "d-M-yyyy");
    }

    /**
     * The time n days from now, in milliseconds; a negative n goes back.
     */
    public static long daysFromToday(int n) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries into month and year, so -1 on the first of a month gives the
        // previous month's last day; the time of day stays that of now.
        calendar.add(Calendar.DAY_OF_YEAR, n);
        return calendar.getTimeInMillis();
    }

    public static String formatTime(long millis) {
        return formatDate(millis, "d MMM yyyy, h:mm a");
    }

    /**
     * The bitmap scaled to one pixel: the average colour of the whole image.
     */
    public static int getDominantColor(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0);
    }

    /**
     * Starts the package's launch intent; a package with none is left alone.
     */
    public static void launchApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
