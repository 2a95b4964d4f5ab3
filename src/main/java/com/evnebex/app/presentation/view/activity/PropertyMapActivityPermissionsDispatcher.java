/*
 * Holds the two location permissions that the map activity checks, requests and tests for a
 * rationale.
 */
package com.evnebex.app.presentation.view.activity;

public final class PropertyMapActivityPermissionsDispatcher {
  public static final String[] PERMISSIONS = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
}
