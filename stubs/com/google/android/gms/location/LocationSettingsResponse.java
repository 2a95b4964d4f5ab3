// Stand-in for a Google Play services location settings response: the settings allow location.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Response;

public class LocationSettingsResponse extends Response {
}
