// Stand-in for the Google Play services location-updates unregistration.
package com.google.android.gms.location;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.UnregisterListenerMethod;

public class zzo extends UnregisterListenerMethod<LocationCallback> {
    public zzo(FusedLocationProviderClient client, ListenerHolder.ListenerKey<LocationCallback> key) {
        super(key);
    }
}
