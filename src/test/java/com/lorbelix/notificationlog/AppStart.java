/*
 * Runs the real path end to end in one Robolectric sandbox: TestApps installs two apps and feeds
 * the real listener, which stores both posts, then MainActivity reads the store on launch. Nothing
 * is asserted, so only an exception fails the run.
 */
package com.lorbelix.notificationlog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorbelix.notificationlog.activities.MainActivity;
import com.lorbelix.notificationlog.services.HandleNotificationV7;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command of the README, not a test: two other apps post a notification to the
 * listener, then MainActivity is launched with the launcher intent. It prints what the screen
 * shows and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        TestApps.install("com.example.mail", "Mail", false);
        TestApps.install("com.example.chat", "Chat", false);
        HandleNotificationV7 listener = TestApps.listener();
        // The mail post is 60000 ms, one minute, older than the chat post.
        TestApps.post(listener, "com.example.mail", "Anna", "Lunch at noon?", System.currentTimeMillis() - 60000);
        TestApps.post(listener, "com.example.chat", "Ben", "See you there", System.currentTimeMillis());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the activity through create, start and resume until it is visible, so the
        // list is laid out before it is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        System.out.println("Screen: " + activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.rv_notifications);
        // Only rows the RecyclerView has laid out are its children, so rows below the screen
        // height are not printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  row: " + text(row, R.id.notifg_title) + " | " + text(row, R.id.notifg_message)
                    + " | " + text(row, R.id.notifg_time));
        }
        // Listener access is not granted here, so MainActivity has opened the listener settings,
        // whose action is printed.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("Then opened: " + next.getAction());
        }

        View root = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes draw produce real pixels, at the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
