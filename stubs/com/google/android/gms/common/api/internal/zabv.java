// Stand-in for a Google Play services API manager message: the call, the sign-out count and the API.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.GoogleApi;

public class zabv {
    public final Object call;
    public final int signOutCount;
    public final GoogleApi api;

    public zabv(Object call, int signOutCount, GoogleApi api) {
        this.call = call;
        this.signOutCount = signOutCount;
        this.api = api;
    }
}
