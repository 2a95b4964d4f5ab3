// Stand-in for the Adjust SDK instance: the referrer kept before start and the activity handler once started.
package com.adjust.sdk;

public class AdjustInstance {
    /** Referrer. */
    public String a;
    /** Referrer click time. */
    public long b;
    /** The activity handler; null until the SDK is started. */
    public ActivityHandler c;

    /** checkActivityHandler(). */
    public boolean a() {
        if (c == null) {
            ((Logger) AdjustFactory.a()).c("Adjust not initialized correctly", new Object[0]);
            return false;
        }
        return true;
    }
}
