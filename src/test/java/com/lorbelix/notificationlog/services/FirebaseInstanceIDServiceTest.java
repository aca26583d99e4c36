/*
 * Tests the app's token-refresh service against a local HTTP server. Each test starts the server
 * with a fixed status and points AppController.decodedString at it. It then starts the service
 * with an instance-ID event and waits until the first request arrives. A 200 answer must bring one
 * POST carrying the token, country and package name, and must leave the token in default
 * preferences with the notif flag set. A 500 answer must leave neither key in preferences.
 */
package com.lorbelix.notificationlog.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lorbelix.notificationlog.TestApps;
import com.lorbelix.notificationlog.Utilities.AppController;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseInstanceIDServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are the application's default preferences, the same ones the service writes, so the
     * assertions read the service's results directly.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Synchronized because the server handler adds from the server's own thread while the test
     * thread polls the list.
     */
    private final List<String> posts = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    /** The app's server, here on 127.0.0.1, answering every post with the given status. */
    private void startServer(int status) throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default, so
        // parallel runs don't clash.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                // The \A delimiter makes next() return the whole body as one token, so each entry
                // reads like "POST token=...&country=...".
                posts.add(exchange.getRequestMethod() + " " + new Scanner(body, "UTF-8").useDelimiter("\\A").next());
            }
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        // This must run before refreshToken so the service reads the local URL; the port comes
        // from the bound address because it was chosen at bind time.
        AppController.decodedString = "http://127.0.0.1:" + server.getAddress().getPort() + "/register";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void refreshToken() throws Exception {
        // The SIM country is set in lower case, while the first test expects country=US in the
        // post.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        // create() comes first because the stub's onCreate gives FirebaseInstanceId the
        // application context that getToken needs; startCommand then triggers onTokenRefresh.
        Robolectric.buildService(FirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        // Only the arrival of a request is awaited here; writing preferences after the answer can
        // still be pending.
        TestApps.idleUntil(() -> !posts.isEmpty());
    }

    @Test
    public void postsTheTokenAndStoresItWhenTheServerAnswers() throws Exception {
        startServer(200);
        refreshToken();
        // The notif flag is written only after a successful answer, so the test waits for it
        // separately before reading the token.
        TestApps.idleUntil(() -> prefs.getBoolean("notif", false));

        // This returns the token the service already generated, because the stub keeps it in its
        // firebase_iid preferences after the first call.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(1, posts.size());
        String post = posts.get(0);
        assertTrue(post, post.startsWith("POST "));
        assertTrue(post, post.contains("token=" + token));
        assertTrue(post, post.contains("country=US"));
        assertTrue(post, post.contains("packagename=com.lorbelix.notificationlog"));
        assertEquals(token, prefs.getString("token", null));
    }

    @Test
    public void anErrorAnswerLeavesThePreferencesUnset() throws Exception {
        startServer(500);
        refreshToken();
        // A failure has no event to wait for, so the loop runs the main looper 25 times, 20 ms
        // apart (about half a second), to let any late write land before the absence checks.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(prefs.contains("notif"));
        assertFalse(prefs.contains("token"));
    }
}
