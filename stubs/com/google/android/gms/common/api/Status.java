// Stand-in for a Google Play services API status: a status code and, when the user can fix it, the screen to open.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status {
    /** The status code: 0 success, 6 resolution required, 8502 settings change unavailable. */
    public final int c;
    /** Opens the screen that resolves the failure, or null. */
    public final PendingIntent e;

    public Status(int statusCode, PendingIntent pendingIntent) {
        this.c = statusCode;
        this.e = pendingIntent;
    }
}
