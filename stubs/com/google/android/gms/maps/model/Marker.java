// Stand-in for a Google Play services maps marker: a recorded position, icon and title.
package com.google.android.gms.maps.model;

public final class Marker {
    public LatLng position;
    public final BitmapDescriptor icon;
    public final String title;

    public Marker(LatLng position, BitmapDescriptor icon, String title) {
        this.position = position;
        this.icon = icon;
        this.title = title;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
