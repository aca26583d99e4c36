package com.google.android.gms.internal;

import android.util.Log;

/**
 * Stand-in for Google Mobile Ads (not served): its logger.
 */
public final class jm {
    public static void b(String message, Throwable throwable) {
        Log.w("Ads", message, throwable);
    }
}
