package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID (not served): this install's push token, made once at random
 * and kept in the app's preferences. FirebaseInstanceIdService hands it the app's context.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    Context context;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        SharedPreferences prefs = context.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            // The token is made locally at once, whereas Firebase returns null until its servers
            // issue one.
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
