// Stand-in for a Google Analytics tracker: records every hit sent, in memory and in the log; no network.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    /** Advertising id collection flag. */
    public boolean d;

    /** The hits sent so far, oldest first. */
    public final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<>());

    /** send(hit). */
    public void a(Map<String, String> hit) {
        hits.add(new HashMap<>(hit));
        Log.i("Tracker", "hit " + hit);
    }
}
