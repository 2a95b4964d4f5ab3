// Stand-in for Google Play services maps marker options: position, icon and title.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    public LatLng latLng;
    /** Icon. */
    public BitmapDescriptor e;
    /** Title. */
    public String c;

    public MarkerOptions position(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }

    /** position(latLng). */
    public MarkerOptions a(LatLng latLng) {
        return position(latLng);
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.e = icon;
        return this;
    }
}
