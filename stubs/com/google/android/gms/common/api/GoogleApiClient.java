// Stand-in for the Google Play services API client: runs calls in the caller's context.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    public final Context context;

    public GoogleApiClient(Context context) {
        this.context = context;
    }

    /** enqueue(call): the call runs when its result is asked for. */
    public <T> T a(T call) {
        return call;
    }
}
