// Stand-in for Google Analytics (a tracking service): hands out trackers that record their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    /** getInstance(context). */
    public static synchronized GoogleAnalytics a(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** newTracker(configResId). */
    public Tracker a(int configResId) {
        // The resource is ignored; the real newTracker reads settings from it.
        return new Tracker();
    }
}
