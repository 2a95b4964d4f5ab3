// Stand-in for Google Play services location entry points.
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {
    /** getFusedLocationProviderClient(activity). */
    public static FusedLocationProviderClient a(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
