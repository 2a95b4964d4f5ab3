// Stand-in for the Google Play services location settings client: checks the device's location providers.
package com.google.android.gms.location;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApi;

public class SettingsClient extends GoogleApi {
    public SettingsClient(Activity activity) {
        super(activity);
    }
}
