/*
 * Application subclass that sets up process-wide services once in onCreate. It stores itself in a
 * static field and builds the analytics tracker from the global_tracker XML. It also turns off
 * debug aids and plants a log tree that discards every message. It then starts the Adjust instance
 * only if no handler exists yet. Finally it registers lifecycle callbacks that pass activity
 * resume and pause to that handler.
 */
package com.evnebex.app.presentation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import butterknife.ButterKnife;

import com.adjust.sdk.ActivityHandler;
import com.adjust.sdk.ActivityHandler$4;
import com.adjust.sdk.ActivityHandler$5;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.AdjustInstance;
import com.adjust.sdk.ILogger;
import com.adjust.sdk.Logger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.evnebex.app.R;
import com.squareup.leakcanary.RefWatcher;

import icepick.Icepick;

import timber.log.Timber;

public class Leopalace extends Application {

    public static Leopalace instance;

    public RefWatcher refWatcher;

    public Tracker tracker;

    /**
     * Builds the tracker only if the field is null, under the instance lock, so concurrent first
     * calls create just one. onCreate already assigns the field, so after that this returns the
     * existing tracker unless the field was set back to null.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.a(this);
            Tracker t = analytics.a(R.xml.global_tracker);

                t.d = true;
            tracker = t;
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (1 == 0) {
            System.setProperty("http.keepAlive", "false");
        }

        // Assigned first in onCreate so that code running later can reach the application through
        // the static field.
        instance = this;

        // Built eagerly here without taking getTracker's lock, with d set the same way as in
        // getTracker.
        tracker = GoogleAnalytics.a(this).a(R.xml.global_tracker);
        tracker.d= true;

        ButterKnife.setDebug(false);
        Icepick.a = false;

        refWatcher = RefWatcher.DISABLED;

        // ReleaseDebugTree has an empty log method, so every Timber call in the app produces no
        // output.
        Timber.plant(new ReleaseDebugTree());

        AdjustConfig adjustConfig = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", "production");
        AdjustInstance adjustInstance = Adjust.getDefaultInstance();
        // If c is already set, only a message is logged. Otherwise a and b are copied into the
        // config's j and k before the handler is created from that config and stored in c, so the
        // handler is built with them.
        if (adjustInstance.c != null) {
            ILogger logger = AdjustFactory.a();
            ((Logger) logger).c("Adjust already initialized", new Object[0]);
        } else {
            adjustConfig.j = adjustInstance.a;
            adjustConfig.k = adjustInstance.b;
            adjustInstance.c = ActivityHandler.a(adjustConfig);
        }

        // Registered after the Adjust setup above.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

    }

    /**
     * Queries Settings.Secure on each call through the content resolver; the value is not cached
     * here.
     */
    public String getAndroidId() {
        return Settings.Secure.getString(
            getContentResolver(),
            Settings.Secure.ANDROID_ID);
    }

    /**
     * Acts only on resume and pause, and only when adjustInstance.a() returns true; all other
     * lifecycle callbacks have empty bodies.
     */
    public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        public AdjustLifecycleCallbacks() {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            AdjustInstance adjustInstance = Adjust.getDefaultInstance();
            if (adjustInstance.a()) {
                ActivityHandler activityHandler = adjustInstance.c;
                // Sets i.c to false before posting a task to b; onActivityPaused mirrors this by
                // setting i.c to true and posting its own task.
                activityHandler.i.c = false;
                activityHandler.b.post(new ActivityHandler$4(activityHandler));
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            AdjustInstance adjustInstance = Adjust.getDefaultInstance();
            if (adjustInstance.a()) {
                ActivityHandler activityHandler = adjustInstance.c;
                activityHandler.i.c = true;
                activityHandler.b.post(new ActivityHandler$5(activityHandler));
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

    }

    /**
     * Overrides log with an empty body, so every message is dropped whatever its priority.
     */
    public static class ReleaseDebugTree extends Timber.DebugTree {

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
        }

    }

}
