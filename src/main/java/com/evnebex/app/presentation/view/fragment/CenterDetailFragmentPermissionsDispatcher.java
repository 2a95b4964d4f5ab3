/*
 * Holds the coarse and fine location permissions that CenterDetailFragment checks and requests
 * before loading its map.
 */
package com.evnebex.app.presentation.view.fragment;

public final class CenterDetailFragmentPermissionsDispatcher {
    public static final String[] LOCATION_PERMISSIONS = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
}
