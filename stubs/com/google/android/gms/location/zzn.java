// Stand-in for the Google Play services location-updates registration: on the listener's looper, at once and then every interval, delivers the newest last known fix of the enabled LocationManager providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RegisterListenerMethod;
import com.google.android.gms.internal.location.zzbd;

import java.util.Collections;

public class zzn extends RegisterListenerMethod<LocationCallback> {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final zzbd request;

    public zzn(ListenerHolder<LocationCallback> holder, zzbd request, ListenerHolder<LocationCallback> sameHolder) {
        super(holder);
        this.request = request;
    }

    @Override
    public void registerListener(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Handler handler = new Handler(a.looper);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Unregistered in the meantime: no more deliveries.
                LocationCallback callback = a.listener;
                if (callback == null) {
                    return;
                }
                Location fix = newestFix(manager);
                if (fix != null) {
                    callback.onLocationResult(new LocationResult(Collections.singletonList(fix)));
                }
                handler.postDelayed(this, request.request.c);
            }
        });
    }

    private static Location newestFix(LocationManager manager) {
        Location newest = null;
        for (String provider : PROVIDERS) {
            if (!manager.isProviderEnabled(provider)) {
                continue;
            }
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
