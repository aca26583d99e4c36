/*
 * Checks ApplicationList end to end: the rows shown after background loading, and that the row
 * switch writes the block into NotificationDao, which the listener then honours.
 */
package com.lorbelix.notificationlog.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.lorbelix.notificationlog.R;
import com.lorbelix.notificationlog.TestApps;
import com.lorbelix.notificationlog.adapter.NotificationDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplicationListTest {

    @Test
    public void listsInstalledAppsByLabelAndBlocksTheSwitchedOne() throws Exception {
        // A label resource may be styled text.
        TestApps.install("com.example.mail", Html.fromHtml("<b>mail</b>"), false);
        TestApps.install("com.example.chat", "Chat", false);
        // Marked as system, so Phone is expected to be absent from the rows.
        TestApps.install("com.example.phone", "Phone", true);
        ApplicationList activity = Robolectric.buildActivity(ApplicationList.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_create);
        // The rows fill in after background work, so the main looper is driven until the first one
        // appears.
        TestApps.idleUntil(() -> list.getChildCount() > 0);

        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_app)).getText().toString());
        }
        // A case-sensitive sort would put "mail" after "Notification Log", so this order expects a
        // case-ignoring sort and the styled label as plain text; the app itself is listed too.
        assertEquals(Arrays.asList("Chat", "mail", "Notification Log"), labels);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        NotificationDao dao = new NotificationDao(activity);
        View mailRow = list.getChildAt(1);
        mailRow.performClick();
        assertTrue(dao.isBlocked("com.example.mail"));
        TestApps.post(TestApps.listener(), "com.example.mail", "Anna", "Lunch?", 1000L);
        // No other app posted, so an empty store shows that the blocked post was dropped.
        assertEquals(0, dao.getNotifications(false, null).size());

        ((Switch) mailRow.findViewById(R.id.sw_app)).setChecked(false);
        assertFalse(dao.isBlocked("com.example.mail"));
    }
}
