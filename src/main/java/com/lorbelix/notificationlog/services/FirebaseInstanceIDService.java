package com.lorbelix.notificationlog.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.a.a.a.i;
import com.a.a.a.j;
import com.a.a.d;
import com.a.a.l;
import com.a.a.m;
import com.a.a.r;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.lorbelix.notificationlog.Utilities.AppController;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts each refreshed push token, with the SIM country and the package name, to AppController.b.
 * It records success in the default preferences.
 */
public class FirebaseInstanceIDService extends FirebaseInstanceIdService {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String token;
    String country;

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        token = FirebaseInstanceId.getInstance().d();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso gives a lowercase ISO code, so "us" becomes "US". It can be empty when
        // no SIM is present.
        country = tm.getSimCountryIso().toUpperCase();

        // POST request
        i postClient = new i(1, AppController.b,
                new m.b<String>() {
                    @Override
                    public void a(String response) {
                        // notif and token are written only after the server answers, so a failed
                        // post keeps whatever token was stored before.
                        editor.putBoolean("notif", true);
                        editor.putString("token", token);
                        editor.apply();
                    }
                },
                new m.a_2() {
                    // Errors are dropped, so the stored preferences stay unchanged.
                    @Override
                    public void a(r error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> l() {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", token);
                headers.put("country", country);
                headers.put("packagename", getPackageName());
                return headers;
            }
        };

        l mRequestQueue = j.a(this);

        postClient.a(new d(
                2500,
                1,
                1.0f));

        mRequestQueue.a(postClient);
    }

}
