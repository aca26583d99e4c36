package com.lorbelix.notificationlog.Utilities;

import android.app.Application;
import android.util.Base64;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorbelix.notificationlog.R;
import com.lorbelix.notificationlog.callbacks.Task;
import com.lorbelix.notificationlog.helpers.AppInfoProvider;
import com.lorbelix.notificationlog.services.FirebaseMessagingService;

import java.io.UnsupportedEncodingException;

public class AppController
extends Application {
    public static String decodedString;
    static InterstitialAd interstitialAd;

    /**
     * interstitialAd is created in onCreate, so calling this before then throws
     * NullPointerException.
     */
    public static void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build());
    }

    /**
     * When interstitialAd.isLoaded() is true, show() is called and the task runs later from the
     * listener's onAdClosed() callback. Otherwise the task runs at once. The listener is replaced on
     * every call, so it always holds the latest task.
     */
    public static void showInterstitialAd(final Task task) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            task.execute();
        }
        interstitialAd.setAdListener(new AdListener(){

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed load immediately requests another one.
                AppController.loadInterstitialAd();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloads before running the deferred task, so a later call can find an ad.
                AppController.loadInterstitialAd();
                task.execute();
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        io.fabric.sdk.android.Fabric.with(this, new Crashlytics());
        AppInfoProvider.init(this);
        PackageHelper.init(this);
        try {
            // Every Java platform must support UTF-8, so the catch is not expected to run.
            AppController.decodedString = new String(Base64.decode(FirebaseMessagingService.staticText, Base64.DEFAULT), "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getString(R.string.interstitial));
        this.loadInterstitialAd();
    }

}
