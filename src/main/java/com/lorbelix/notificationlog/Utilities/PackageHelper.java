/*
 * Holds a PackageManager taken from a Context in a single static instance; each call to init
 * builds a new instance and replaces the previous one.
 */
package com.lorbelix.notificationlog.Utilities;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageHelper {
    private static PackageHelper instance;
    private PackageManager packageManager;

    private PackageHelper(Context context) {
        this.packageManager = null;
        this.packageManager = context.getPackageManager();
    }

    public static void init(Context context) {
        PackageHelper.instance = new PackageHelper(context);
    }
}
