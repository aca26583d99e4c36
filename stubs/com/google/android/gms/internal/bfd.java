package com.google.android.gms.internal;

/**
 * Stand-in for Google Mobile Ads (not served): the marker annotation on its classes.
 */
public @interface bfd {
}
