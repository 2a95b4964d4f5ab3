package com.evnebex.app.presentation.view.fragment;

import static com.evnebex.app.AppTestSupport.idle;
import static com.evnebex.app.AppTestSupport.showTab;
import static com.evnebex.app.AppTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evnebex.app.R;
import com.evnebex.app.common.request.HttpRequest;
import com.evnebex.app.presentation.view.activity.HowToActivity;
import com.evnebex.app.presentation.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Rows of the settings tab and the screens they open.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    /**
     * Tab index 3 is the settings tab; its fragment is looked up by TAG.
     */
    private static TabSettingsFragment openSettings(MainActivity main) {
        return (TabSettingsFragment) showTab(main, 3, TabSettingsFragment.TAG);
    }

    /** Each legal page loads its page of the public site, which the server serves; the back arrow returns to the list. */
    @Test
    public void legalPagesLoadTheirUrlAndBackReturns() throws Exception {
        MainActivity main = startMain("settings-legal");
        TabSettingsFragment settings = openSettings(main);
        assertEquals("会社概要", ((TextView) settings.getView().findViewById(R.id.settings_corporate_gaiyo)).getText().toString());

        // rows and urls are parallel: the row at each index must open the URL at the same index.
        int[] rows = {R.id.settings_disclaimer, R.id.settings_privacy, R.id.settings_corporate_gaiyo};
        String[] urls = {"https://www.rental-homes.example/disclaimer/", "https://www.rental-homes.example/privacy/",
                "https://www.rental-homes.example/corporate/gaiyo/"};
        for (int i = 0; i < rows.length; i++) {
            settings.getView().findViewById(rows[i]).performClick();
            idle();
            AboutFragment about = (AboutFragment) settings.getChildFragmentManager().findFragmentByTag(AboutFragment.TAG);
            assertEquals(urls[i], shadowOf(about.webView).getLastLoadedUrl());
            // Makes a real request, so this test needs network access to the site.
            assertEquals(200, new HttpRequest(urls[i], "GET").getResponseCode());

            // The back arrow has no id here, so the first ImageButton in the toolbar is taken. If
            // there is none, nothing is clicked and the check below fails.
            for (int c = 0; c < about.toolbar.getChildCount(); c++) {
                if (about.toolbar.getChildAt(c) instanceof ImageButton) {
                    about.toolbar.getChildAt(c).performClick();
                    break;
                }
            }
            // Lets the fragment pop finish before the check.
            idle();
            assertNull(settings.getChildFragmentManager().findFragmentByTag(AboutFragment.TAG));
        }
    }

    /** How-to opens the tutorial screen, and a tap on it closes it. */
    @Test
    public void howToOpensAndATapClosesIt() {
        MainActivity main = startMain("settings-howto");
        openSettings(main).getView().findViewById(R.id.settings_how_to).performClick();
        // Robolectric records the intent instead of starting the activity. It is null if nothing
        // was started.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(HowToActivity.class.getName(), started.getComponent().getClassName());

        // Built from the recorded intent so that its extras reach the tutorial screen.
        ActivityController<HowToActivity> howTo = Robolectric.buildActivity(HowToActivity.class, started).setup();
        howTo.get().findViewById(R.id.activity_tutorial).performClick();
        assertTrue(howTo.get().isFinishing());
    }
}
