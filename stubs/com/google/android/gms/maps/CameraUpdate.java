// Stand-in for a Google Play services maps camera update: wraps the target camera position.
package com.google.android.gms.maps;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class CameraUpdate {
    public final IObjectWrapper a;

    public CameraUpdate(IObjectWrapper wrapper) {
        this.a = wrapper;
    }
}
