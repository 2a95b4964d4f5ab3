// Stand-in for the Adjust SDK's pause task: records a pause.
package com.adjust.sdk;

public class ActivityHandler$5 implements Runnable {
    private final ActivityHandler handler;

    public ActivityHandler$5(ActivityHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.track("pause");
    }
}
