/*
 * Tests MainActivity with three installed apps and one listener service per test. launch builds a
 * visible activity, and the teardown destroys it and puts the static selectedFilter back to 0,
 * since that value outlives the activity. rows idles the main looper first, so broadcasts and list
 * updates reach the views, then returns the row titles sorted, so row order is never checked.
 */
package com.lorbelix.notificationlog.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorbelix.notificationlog.R;
import com.lorbelix.notificationlog.TestApps;
import com.lorbelix.notificationlog.Utilities.Utils;
import com.lorbelix.notificationlog.adapter.NotificationDao;
import com.lorbelix.notificationlog.services.HandleNotificationV7;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HandleNotificationV7 listener;
    private ActivityController<MainActivity> controller;

    @Before
    public void installApps() {
        // These labels are the row titles the assertions expect.
        TestApps.install("com.example.mail", "Mail", false);
        TestApps.install("com.example.chat", "Chat", false);
        TestApps.install("com.example.news", "News", false);
        listener = TestApps.listener();
    }

    /** Destroyed after each test, so that its receiver leaves the process-wide LocalBroadcastManager. */
    private MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @After
    public void closeScreen() {
        controller.destroy();
        MainActivity.selectedFilter = 0;
    }

    private static List<String> rows(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_notifications);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.notifg_title)).getText().toString());
        }
        Collections.sort(rows);
        return rows;
    }

    @Test
    public void listsOneRowPerAppAndAddsTheAppOfANewNotification() {
        long now = System.currentTimeMillis();
        TestApps.post(listener, "com.example.mail", "Anna", "Lunch?", now - 2000);
        // Two mail posts are expected to give a single Mail row.
        TestApps.post(listener, "com.example.mail", "Ben", "Report", now - 1000);
        TestApps.post(listener, "com.example.chat", "Cleo", "Hi", now);
        MainActivity activity = launch();
        assertEquals(Arrays.asList("Chat", "Mail"), rows(activity));

        // Posted after launch, so News can only arrive through the broadcast receiver's reload.
        TestApps.post(listener, "com.example.news", "Today", "Headlines", now + 1000);
        assertEquals(Arrays.asList("Chat", "Mail", "News"), rows(activity));
    }

    @Test
    public void dateFiltersLeaveOutOtherDays() {
        TestApps.post(listener, "com.example.mail", "Anna", "Today's", System.currentTimeMillis());
        // daysFromToday(-1) keeps the time of day, so this post is exactly one day old.
        TestApps.post(listener, "com.example.chat", "Cleo", "Yesterday's", Utils.daysFromToday(-1));
        MainActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);

        // Only today's Mail post is expected under filter 1.
        shadow.clickMenuItem(R.id.filter_today);
        assertEquals(Collections.singletonList("Mail"), rows(activity));

        // A range of yesterday alone.
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(Utils.daysFromToday(-1));
        shadow.clickMenuItem(R.id.filter_range);
        // Both dialogs get yesterday: the first sets startDate, and its positive click opens the
        // second, which getLatestDialog then returns.
        for (int i = 0; i < 2; i++) {
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling lets the click's listener run, so the next dialog or the reload follows.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The stored end is today, one day after the pick, yet only Chat is expected, so today's
        // Mail must fall outside the range.
        assertEquals(Collections.singletonList("Chat"), rows(activity));
    }

    @Test
    public void asksForAccessAndOpensTheLogsOfATappedApp() {
        TestApps.post(listener, "com.example.mail", "Anna", "Lunch?", System.currentTimeMillis());
        MainActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        // No listener access is granted in the test, so the settings screen opens first.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadow.getNextStartedActivity().getAction());

        RecyclerView list = activity.findViewById(R.id.rv_notifications);
        list.getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // 123 is the code onActivityResult checks before reloading.
        assertEquals(123, started.requestCode);
        assertEquals(LogsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("com.example.mail", started.intent.getStringExtra("packageName"));

        // The log screen emptied the app and asks for a refresh when it ends.
        new NotificationDao(RuntimeEnvironment.getApplication()).clearAll();
        MainActivity.needsRefresh = true;
        // Delivering the result with request code 123 reloads from the emptied store, so no rows
        // remain, and clears the flag.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(Collections.emptyList(), rows(activity));
        assertFalse(MainActivity.needsRefresh);
    }
}
