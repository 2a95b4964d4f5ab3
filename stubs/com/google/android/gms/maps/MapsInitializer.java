// Stand-in for Google Play services maps initialisation: nothing to load.
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {
    public static int initialize(Context context) {
        // Always 0; the real initializer can return an error code.
        return 0;
    }
}
