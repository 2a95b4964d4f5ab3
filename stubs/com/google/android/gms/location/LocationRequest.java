// Stand-in for a Google Play services location request: interval, fastest interval and priority.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /** Interval in milliseconds. */
    public long c = 3600000L;
    /** Fastest interval in milliseconds. */
    public long d = 600000L;
    /** Whether the fastest interval was set explicitly. */
    public boolean e;
    /** Priority. */
    public int b_3 = PRIORITY_HIGH_ACCURACY;

    /** Checks an interval before it is stored. */
    public static void c(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
    }
}
