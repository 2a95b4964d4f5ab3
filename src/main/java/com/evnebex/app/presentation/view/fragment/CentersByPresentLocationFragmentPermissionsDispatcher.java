/*
 * Lists the single fine-location permission that the center map fragment checks and requests.
 */
package com.evnebex.app.presentation.view.fragment;

public final class CentersByPresentLocationFragmentPermissionsDispatcher {

  public static final String[] LOCATION_PERMISSIONS = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

}
