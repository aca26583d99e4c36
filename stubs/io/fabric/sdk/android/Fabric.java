package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (not served): starts the crash-report kits it is given; the Crashlytics
 * stand-in sends nothing.
 */
public class Fabric {
    /**
     * No kits are started here, unlike Fabric.
     */
    public static void with(Context context, Object... kits) {
    }
}
