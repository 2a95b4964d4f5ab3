// Stand-in for the Google Play services fused location client (a location device): fixes come from the framework LocationManager.
package com.google.android.gms.location;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApi;

public class FusedLocationProviderClient extends GoogleApi {
    public FusedLocationProviderClient(Activity activity) {
        super(activity);
    }
}
