/*
 * Resolves package names to display labels through a PackageManager captured by init; getInstance
 * returns null until init has run, which AppController.onCreate does at startup.
 */
package com.lorbelix.notificationlog.helpers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppInfoProvider {
    /**
     * Replaced on every init call.
     */
    private static AppInfoProvider instance;
    private PackageManager packageManager;

    private AppInfoProvider(Context context) {
        this.packageManager = context.getPackageManager();
    }

    public static AppInfoProvider getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new AppInfoProvider(context);
    }

    public String getAppLabel(String packageName) {
        ApplicationInfo applicationInfo;
        try {
            // Any failure, such as a package that is not installed, is logged and gives a null
            // label.
            applicationInfo = this.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        }
        catch (Exception e) {
            Log.e("AppHelper", "ERROR while getting application name", e);
            applicationInfo = null;
        }
        // getApplicationLabel falls back to the package name when the app declares no label.
        return applicationInfo != null ? this.packageManager.getApplicationLabel(applicationInfo).toString() : null;
    }
}
