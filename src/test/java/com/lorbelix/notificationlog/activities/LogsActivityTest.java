/*
 * Each test starts with two mail posts and one chat post stored through the real listener, then
 * opens LogsActivity for mail and keeps its controller. The tests cover the ordered rows and
 * swipe-delete with Snackbar undo, an entry forwarded by MainActivity's receiver, and the details
 * dialog that starts the app. The post times lie far in the past, so the rows show only while
 * selectedFilter is 0.
 */
package com.lorbelix.notificationlog.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorbelix.notificationlog.R;
import com.lorbelix.notificationlog.TestApps;
import com.lorbelix.notificationlog.adapter.NotificationDao;
import com.lorbelix.notificationlog.services.HandleNotificationV7;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LogsActivityTest {
    private ActivityController<LogsActivity> logs;
    private LogsActivity activity;
    private RecyclerView list;

    @Before
    public void openMailLogs() {
        // The styled label is expected as plain "Mail" in the title and in the rows.
        TestApps.install("com.example.mail", Html.fromHtml("<b>Mail</b>"), false);
        TestApps.install("com.example.chat", "Chat", false);
        HandleNotificationV7 listener = TestApps.listener();
        TestApps.post(listener, "com.example.mail", "Anna", "Lunch?", 1000L);
        TestApps.post(listener, "com.example.chat", "Cleo", "Hi", 2000L);
        TestApps.post(listener, "com.example.mail", "Ben", "Report", 3000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogsActivity.class).putExtra("packageName", "com.example.mail");
        logs = Robolectric.buildActivity(LogsActivity.class, intent).setup();
        activity = logs.get();
        list = activity.findViewById(R.id.rv_log_history);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Counts in the store, not on screen, ungrouped, so deletes and undos can be checked apart
     * from the list.
     */
    private int storedMail() {
        return new NotificationDao(activity).getNotifications(false, "com.example.mail").size();
    }

    @Test
    public void listsTheAppsLogsAndSwipeDeletesWithUndo() {
        assertEquals("Mail Logs", activity.getSupportActionBar().getTitle());
        // Only mail's two posts are listed, Ben at 3000 ms above Anna at 1000 ms, newest first.
        assertEquals(2, list.getChildCount());
        assertEquals("Ben", text(list.getChildAt(0), R.id.notif_title));
        assertEquals("Report", text(list.getChildAt(0), R.id.notif_message));
        assertEquals("Mail", text(list.getChildAt(0), R.id.app_name));

        // A finger drags the first row to the left edge.
        View row = list.getChildAt(0);
        long start = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float width = list.getWidth();
        // The finger starts 10 px inside the right edge; ten moves of width / 10 each, 10 ms
        // apart, end at width − 10 − width = −10, past the left edge.
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, width - 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, width - 10 - i * width / 10, y, 0));
        }
        // The swipe translation is applied while the list draws, so one frame is drawn before it
        // is checked.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // Only the foreground follows the finger, over the background.
        assertEquals(0f, row.getTranslationX(), 0f);
        assertTrue(row.findViewById(R.id.view_foreground).getTranslationX() < 0);
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, -10, y, 0));
        // Two seconds of main-looper time let the swipe-out animation finish and the removal run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The swiped post left the store as well as the list.
        assertEquals(1, storedMail());
        assertEquals(1, list.getAdapter().getItemCount());
        // The Snackbar sits inside the window, so its views are found from the decor view.
        View snackbar = activity.getWindow().getDecorView();
        assertEquals("Ben removed from List!", text(snackbar, android.support.design.R.id.snackbar_text));

        // Undo is expected to put Ben back both in the store and at the top of the list.
        snackbar.findViewById(android.support.design.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, storedMail());
        assertEquals("Ben", text(list.getChildAt(0), R.id.notif_title));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNotificationOfTheAppArrivingFromTheMainScreenShowsOnTop() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        HandleNotificationV7 listener = TestApps.listener();
        TestApps.post(listener, "com.example.chat", "Eve", "Hey", 4000L);
        TestApps.post(listener, "com.example.mail", "Dan", "Later", 5000L);
        // Idling delivers MainActivity's broadcasts, which reach the open log screen through
        // LogsActivity.instance.
        shadowOf(Looper.getMainLooper()).idle();

        // Eve belongs to chat, so only Dan joins the two mail rows.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Dan", text(list.getChildAt(0), R.id.notif_title));
        logs.destroy();
        // Destroying the log screen is expected to clear the static instance; the main screen is
        // then destroyed so its receiver is unregistered.
        assertNull(LogsActivity.instance);
        main.destroy();
    }

    @Test
    public void tappedRowOpensDetailsThatLaunchTheApp() {
        ComponentName mailMain = new ComponentName("com.example.mail", "com.example.mail.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mailMain);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // An activity with a MAIN and LAUNCHER filter gives mail a launch intent, so
        // getLaunchIntentForPackage finds one.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mailMain, launcher);

        // A launcher icon drawn from XML is no bitmap.
        shadowOf(activity.getPackageManager()).setApplicationIcon("com.example.mail", new ColorDrawable(TestApps.ICON_COLOR));
        // Row 1 is Anna, the older mail post.
        list.getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        View details = dialog.getWindow().getDecorView();
        assertEquals("Anna", text(details, R.id.title_box));
        assertEquals("Lunch?", text(details, R.id.message_box));
        // The box is expected in ICON_COLOR even though the icon is a ColorDrawable rather than a
        // bitmap.
        assertEquals(TestApps.ICON_COLOR, ((ColorDrawable) details.findViewById(R.id.box).getBackground()).getColor());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button started mail's launcher activity.
        assertEquals(mailMain, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
