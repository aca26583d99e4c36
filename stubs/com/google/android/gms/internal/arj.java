package com.google.android.gms.internal;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

/**
 * Stand-in for Google Mobile Ads (not served): holds the listener, the sizes and the unit id that
 * an ad view is given.
 */
public final class arj {
    private AdListener adListener;
    private AdSize[] adSizes;
    private String adUnitId;

    public final AdListener b() {
        return adListener;
    }

    public final AdSize c() {
        return adSizes == null ? null : adSizes[0];
    }

    public final String e() {
        return adUnitId;
    }

    public final void a(AdListener adListener) {
        this.adListener = adListener;
    }

    public final void a(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public final void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
