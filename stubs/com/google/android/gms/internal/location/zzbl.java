// Stand-in for the Google Play services location settings check: succeeds when a gps or network provider is enabled, else asks to open the location settings.
package com.google.android.gms.internal.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsRequest;

public class zzbl extends PendingResult {
    private final GoogleApiClient client;
    public final LocationSettingsRequest request;

    public zzbl(GoogleApiClient client, LocationSettingsRequest request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public Status await() {
        Context context = client.context;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return new Status(0, null);
        }
        // Resolution required: the location settings screen.
        return new Status(6, PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE));
    }
}
