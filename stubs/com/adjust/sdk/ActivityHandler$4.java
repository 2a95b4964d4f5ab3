// Stand-in for the Adjust SDK's resume task: records a resume.
package com.adjust.sdk;

public class ActivityHandler$4 implements Runnable {
    private final ActivityHandler handler;

    public ActivityHandler$4(ActivityHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.track("resume");
    }
}
