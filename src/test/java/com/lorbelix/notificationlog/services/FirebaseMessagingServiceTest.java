/*
 * Drives the app's push-message service with intents whose string extras become the message data,
 * then inspects the notification it shows. A local HTTP server returns an 8x8 PNG for any path and
 * records each path, so picture and icon downloads can be checked. shown() always reads
 * notification id 0, and each push in turn is expected there. The checks run in order: no type,
 * plain text, image, then promotion.
 */
package com.lorbelix.notificationlog.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lorbelix.notificationlog.TestApps;
import com.lorbelix.notificationlog.activities.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingServiceTest {
    /**
     * Paths in arrival order; the promotion's icon is expected as the second entry, after the
     * image push's picture.
     */
    private final List<String> requested = new ArrayList<>();
    private HttpServer server;

    /** Serves a small PNG at every path. */
    private String startImageServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 8x8 RGB image is encoded once and the same bytes are served for every path.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            // The exact byte count is sent as the length before the body is written.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png.toByteArray());
            }
        });
        server.start();
        // This returns no scheme. The image push prefixes http: itself, while the promotion's icon
        // is passed as the bare //host:port/path and is still expected to be fetched.
        return "//127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Entries alternate key and value, so push("type", "notification") sets one extra; an odd
     * count fails at entries[i + 1].
     */
    private static Notification push(String... entries) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int i = 0; i < entries.length; i += 2) {
            intent.putExtra(entries[i], entries[i + 1]);
        }
        // The messaging stub turns every string extra into message data and calls
        // onMessageReceived synchronously.
        Robolectric.buildService(FirebaseMessagingService.class, intent).create().startCommand(0, 1);
        // This returns whatever id 0 holds right after the start, which can still be the previous
        // notification if the service finishes later.
        return shown();
    }

    private static Notification shown() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    private static Intent opens(Notification notification) {
        // This is the intent the notification's PendingIntent was built from, used to check what
        // tapping it opens.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void eachMessageTypePostsItsNotification() throws Exception {
        String images = startImageServer();
        // A message without a type must post nothing; it goes first because later pushes fill id
        // 0.
        assertNull(push("title", "No type", "message", "Posts nothing"));

        Notification text = push("type", "notification", "title", "Hello", "message", "A long text");
        assertEquals("Hello", text.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A long text", text.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(MainActivity.class.getName(), opens(text).getComponent().getClassName());

        // Here the package extra carries the picture URL and the url extra carries the store
        // package, and the test expects the market link to be built from the latter.
        Notification image = push("type", "image", "title", "Look", "message", "New picture",
                "package", "http:" + images + "/picture.png", "url", "com.example.shop");
        assertEquals("Look", image.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New picture", image.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(image.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("market://details?id=com.example.shop", opens(image).getDataString());

        push("type", "promotion", "title", "Try Shop", "message", "It is new",
                "icon", images + "/icon.png", "package", "com.example.shop");
        // The promotion only replaces id 0 after its icon has downloaded, so the test polls until
        // the title changes from the image push's Look.
        TestApps.idleUntil(() -> "Try Shop".equals(shown().extras.getString(Notification.EXTRA_TITLE)));
        Notification promotion = shown();
        assertEquals("It is new", promotion.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertNotNull(promotion.getLargeIcon());
        assertEquals("market://details?id=com.example.shop", opens(promotion).getDataString());
        // Two fetches in total: /picture.png from the image push, then /icon.png from the
        // promotion.
        assertEquals(2, requested.size());
        assertEquals("/icon.png", requested.get(1));
    }
}
