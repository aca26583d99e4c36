package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (not served): an ad request. No ad ever loads, so it carries
 * nothing.
 */
public class AdRequest {

    public static class Builder {
        /**
         * The device id is ignored here, unlike Google Mobile Ads, which records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
