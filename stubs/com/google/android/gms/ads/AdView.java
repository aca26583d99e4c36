package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads (not served): an empty frame that a layout can hold. No ad ever
 * loads into it, so it takes no room.
 */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Nothing is requested here, unlike Google Mobile Ads, which requests and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
