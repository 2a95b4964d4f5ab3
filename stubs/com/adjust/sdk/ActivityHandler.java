// Stand-in for the Adjust SDK activity handler (an attribution service): records the config, resumes, pauses and events in memory and in the log; no network.
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityHandler {
    public final AdjustConfig config;
    /** Handler the SDK's work is posted to. */
    public final Handler b = new Handler(Looper.getMainLooper());
    public final InternalState i = new InternalState();
    /** What was tracked, in order: "resume", "pause" or "event <token>". */
    public final List<String> tracked = Collections.synchronizedList(new ArrayList<>());

    private ActivityHandler(AdjustConfig config) {
        this.config = config;
    }

    /** getInstance(config). */
    public static ActivityHandler a(AdjustConfig config) {
        Log.i("Adjust", "started for " + config.appToken + " (" + config.environment + ")");
        return new ActivityHandler(config);
    }

    /**
     * Records only; the Adjust SDK would send this to its servers.
     */
    void track(String entry) {
        tracked.add(entry);
        Log.i("Adjust", entry);
    }

    public static class InternalState {
        /** In the background (paused). */
        public boolean c;
    }
}
