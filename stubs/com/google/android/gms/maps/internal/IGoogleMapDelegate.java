// Stand-in for the Google Play services map delegate: the renderer side of GoogleMap.
package com.google.android.gms.maps.internal;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface IGoogleMapDelegate {
    /** moveCamera(wrapped camera position). */
    void b(IObjectWrapper cameraUpdate) throws RemoteException;
}
