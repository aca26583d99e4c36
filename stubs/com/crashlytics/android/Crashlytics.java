package com.crashlytics.android;

/**
 * Stand-in for Crashlytics (not served): the crash-report kit handed to Fabric. It reports
 * nothing.
 */
public class Crashlytics {
}
