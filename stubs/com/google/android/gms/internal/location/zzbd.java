// Stand-in for a Google Play services internal location request: wraps the app's LocationRequest.
package com.google.android.gms.internal.location;

import com.google.android.gms.location.LocationRequest;

import java.util.Collections;
import java.util.List;

public class zzbd {
    /** The empty client identity list. */
    public static final List<Object> i = Collections.emptyList();

    public final LocationRequest request;

    public zzbd(LocationRequest request, List<?> clients, String tag, boolean hideFromAppOps, boolean forceCoarseLocation,
            boolean exemptFromBackgroundThrottle, String moduleId) {
        this.request = request;
    }
}
