// Stand-in for a Google Play services location result: the fixes delivered, newest last.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public class LocationResult {
    public final List<Location> b;

    public LocationResult(List<Location> locations) {
        this.b = locations;
    }
}
