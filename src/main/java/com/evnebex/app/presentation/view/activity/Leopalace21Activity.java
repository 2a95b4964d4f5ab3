/*
 * Launch screen that moves on to the next screen only after a Google Play Services check and a
 * ProviderInstaller call. onCreate clears the WebView cache, picks the next screen from a stored
 * flag and builds launchAction. On each resume whose availability code equals
 * ConnectionResult.SUCCESS, the installer listener posts delayedLaunch on success or failure
 * alike, which hops through a worker thread and posts launchAction back to the handler.
 * launchAction starts the next screen and finishes this one, while back or leaving the app removes
 * both pending runnables and finishes instead.
 */
package com.evnebex.app.presentation.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.security.ProviderInstaller;
import com.evnebex.app.R;

/**
 * Extremely light weight activity to do some security side-effects immediately on app launch.
 */
public class Leopalace21Activity extends Activity {

    /**
     * Created in onCreate on the main thread, so it uses that thread's looper; onResume, back and
     * leave-hint all depend on it existing already.
     */
    public Handler handler;
    // Hops through a worker thread, then posts the launch back to the main thread.
    public Runnable delayedLaunch = new Runnable() {
        @Override
        public void run() {
            new Thread(() -> {
                Leopalace21Activity activity = Leopalace21Activity.this;
                activity.handler.post(activity.launchAction);
            }).start();
        }
    };
    /**
     * Built in onCreate around the next-screen class chosen there, so the tutorial flag is read
     * once per creation.
     */
    public Runnable launchAction;
    /**
     * Set in onCreate and read in onResume, which relies on onCreate having run first.
     */
    public GoogleApiAvailability availability;

    @Override
    public void onBackPressed() {
        // Removing both runnables keeps a pending launch from opening the next screen after the
        // user has backed out.
        this.handler.removeCallbacks(this.delayedLaunch);
        this.handler.removeCallbacks(this.launchAction);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Be sure Google Play Services are available; otherwise show the error dialog or finish().
        // Provide security patches normally installed by Google Play Services.
        boolean okToLoad = true;
        int availabilityCode = this.availability.a(this, GoogleApiAvailabilityLight.a);
        // Any result other than SUCCESS leaves okToLoad false, so nothing is posted on this resume
        // and the check runs again on the next one.
        if (availabilityCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtilLight.b(availabilityCode)) {
                this.availability.a(this, availabilityCode, 9000).show();
            } else {
                finish();
            }
            okToLoad = false;
        }
        if (okToLoad) {
            // Success and failure post the same launch, so a failed install does not hold the app
            // on this screen.
            ProviderInstaller.a(this, new ProviderInstaller.ProviderInstallListener() {
                @Override
                public void onProviderInstalled() {
                    handler.post(delayedLaunch);
                }

                @Override
                public void onProviderInstallFailed(final int errorCode, final Intent intent) {
                    handler.post(delayedLaunch);
                }
            });
        }
    }

    @Override
    public void onUserLeaveHint() {
        // Leaving the app cancels both pending steps and finishes, so a pending post does not open
        // the next screen in the background.
        this.handler.removeCallbacks(this.delayedLaunch);
        this.handler.removeCallbacks(this.launchAction);
        finish();
        super.onUserLeaveHint();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A throwaway WebView exists only to call clearCache(true), which also removes the
        // WebView's disk cache files on each launch.
        new WebView(this).clearCache(true);

        this.handler = new Handler();
        // The flag defaults to false, so a missing key sends the user to TutorialActivity rather
        // than MainActivity.
        SharedPreferences prefs = getSharedPreferences("tshp", MODE_PRIVATE);
        boolean hasSeenTutorial = prefs.getBoolean("td_key", false);

        Class nextActivity = hasSeenTutorial ? MainActivity.class : TutorialActivity.class;

        // CLEAR_TOP with SINGLE_TOP reuses an instance of the next screen already in the task
        // instead of stacking a second one; finish() then removes this screen.
        this.launchAction = () -> {
            Intent launch = new Intent(Leopalace21Activity.this, nextActivity);
            launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launch.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(launch);
            overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
            finish();
        };

        this.availability = GoogleApiAvailability.d;

        setContentView(R.layout.activity_splash);
    }
}
