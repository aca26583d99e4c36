package com.lorbelix.notificationlog.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.lorbelix.notificationlog.Utilities.AppController;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts each refreshed push token, with the SIM country and the package name, to
 * AppController.decodedString. It records success in the default preferences.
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
        token = FirebaseInstanceId.getInstance().getToken();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso gives a lowercase ISO code, so "us" becomes "US". It can be empty when
        // no SIM is present.
        country = tm.getSimCountryIso().toUpperCase();

        // POST request
        StringRequest postClient = new StringRequest(Request.Method.POST, AppController.decodedString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // notif and token are written only after the server answers, so a failed
                        // post keeps whatever token was stored before.
                        editor.putBoolean("notif", true);
                        editor.putString("token", token);
                        editor.apply();
                    }
                },
                new Response.ErrorListener() {
                    // Errors are dropped, so the stored preferences stay unchanged.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("country", country);
                params.put("packagename", getPackageName());
                return params;
            }
        };

        RequestQueue mRequestQueue = Volley.newRequestQueue(this);

        postClient.setRetryPolicy(new DefaultRetryPolicy(
                2500,
                1,
                1.0f));

        mRequestQueue.add(postClient);
    }

}
