// Stand-in for Google Play services' version constant.
package com.google.android.gms.common;

public class GoogleApiAvailabilityLight {
    /** GOOGLE_PLAY_SERVICES_VERSION_CODE. */
    public static final int a = 12451000;
}
