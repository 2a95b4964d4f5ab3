// Stand-in for a Google Play services maps camera position: target and zoom.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** builder(). */
    public static Builder e() {
        return new Builder();
    }

    public static final class Builder {
        /** Target. */
        public LatLng a;
        /** Zoom. */
        public float b;

        public Builder target(LatLng target) {
            a = target;
            return this;
        }

        public Builder zoom(float zoom) {
            b = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(a, b);
        }

        /** build(). */
        public CameraPosition a() {
            return build();
        }
    }
}
