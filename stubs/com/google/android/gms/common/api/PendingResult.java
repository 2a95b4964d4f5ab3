// Stand-in for a Google Play services API call whose outcome is a status.
package com.google.android.gms.common.api;

public abstract class PendingResult {
    /** Performs the call and gives its status. */
    public abstract Status await();
}
