package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (not served): the ad events that the app listens to. No ad ever
 * loads, so the stand-in itself calls none of them.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
