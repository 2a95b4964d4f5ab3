/*
 * Holds the coarse and fine location permission names needed for location on the map screen;
 * REQUIRED_PERMISSIONS refers to the same array.
 */
package com.evnebex.app.presentation.view.fragment;

public final class PropertiesInMapFragmentPermissionsDispatcher {

  public static final String[] LOCATION_PERMISSIONS =
      new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

  public static final String[] REQUIRED_PERMISSIONS = LOCATION_PERMISSIONS;

}
