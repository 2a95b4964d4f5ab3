package com.evnebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evnebex.app.presentation.view.activity.Leopalace21Activity;
import com.evnebex.app.presentation.view.activity.MainActivity;
import com.evnebex.app.presentation.view.activity.TutorialActivity;
import com.evnebex.app.presentation.view.fragment.TabSearchPropertiesFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launch chain: splash, first-run tutorial, main tab host; and the splash's Play services
 * check.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void resetServices() {
        // The device status is static for the whole JVM; reset so a failure status set by one test
        // does not reach the next.
        GoogleApiAvailability.deviceStatus = ConnectionResult.SUCCESS;
    }

    /** Idles the main looper until the activity starts another one, or gives up. */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        // At most 100 rounds with a 20 ms sleep, about 2 s, before giving up with null.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            // The launch hops through a worker thread before it is posted back.
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void firstRunGoesThroughTheTutorial() throws Exception {
        Leopalace21Activity splash = Robolectric.buildActivity(Leopalace21Activity.class).setup().get();
        Intent started = awaitStarted(splash);
        assertNotNull(started);
        assertEquals(TutorialActivity.class.getName(), started.getComponent().getClassName());
        // The splash finishes itself once it has started the next screen.
        assertTrue(splash.isFinishing());

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, started).setup().get();
        // A tap anywhere on the tutorial's root view leaves it.
        tutorial.findViewById(R.id.activity_tutorial).performClick();
        started = shadowOf(tutorial).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Leaving the tutorial sets the flag the splash reads, the one laterRunOpensTheSearchTab
        // sets by hand.
        assertTrue(tutorial.getSharedPreferences("tshp", Context.MODE_PRIVATE).getBoolean("td_key", false));
    }

    @Test
    public void laterRunOpensTheSearchTab() throws Exception {
        // commit writes at once, before the splash reads the flag.
        RuntimeEnvironment.getApplication().getSharedPreferences("tshp", Context.MODE_PRIVATE)
                .edit().putBoolean("td_key", true).commit();

        Leopalace21Activity splash = Robolectric.buildActivity(Leopalace21Activity.class).setup().get();
        Intent started = awaitStarted(splash);
        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // Lets the tab host attach the first tab's fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.tabHost.getCurrentTab());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(TabSearchPropertiesFragment.TAG));
        // The connectivity state is read at once, without waiting for a broadcast.
        assertTrue(main.networkObserver.connected);
    }

    @Test
    public void playServicesErrorFinishesTheSplash() throws Exception {
        // 16: services unavailable, an error the user cannot resolve.
        GoogleApiAvailability.deviceStatus = 16;

        Leopalace21Activity splash = Robolectric.buildActivity(Leopalace21Activity.class).setup().get();
        // Ten rounds of idling with a 20 ms sleep give the check time to post back to the main
        // looper.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(splash.isFinishing());
        // The splash ends without opening any other screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
