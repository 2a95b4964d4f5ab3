// Stand-in for a Google Play services API: its own client and the shared API manager.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.api.internal.GoogleApiManager;

public class GoogleApi {
    public final GoogleApiClient g;
    public final GoogleApiManager h;

    public GoogleApi(Context context) {
        this.g = new GoogleApiClient(context);
        this.h = GoogleApiManager.getInstance();
    }
}
