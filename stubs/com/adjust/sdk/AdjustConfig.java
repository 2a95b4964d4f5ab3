// Stand-in for the Adjust SDK configuration (an attribution service): app token, environment and referrer.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public final Context context;
    public final String appToken;
    public final String environment;
    /** Referrer. */
    public String j;
    /** Referrer click time. */
    public long k;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }
}
