// Stand-in for the Adjust SDK's track-event task: records the event token.
package com.adjust.sdk;

public class ActivityHandler$6 implements Runnable {
    private final ActivityHandler handler;
    private final AdjustEvent event;

    public ActivityHandler$6(ActivityHandler handler, AdjustEvent event) {
        this.handler = handler;
        this.event = event;
    }

    @Override
    public void run() {
        handler.track("event " + event.eventToken);
    }
}
