package com.evnebex.app.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.evnebex.app.common.parcel.PropertyParcelable;
import com.evnebex.app.common.request.HttpRequest;
import com.evnebex.app.presentation.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class TabSearchPropertiesFragmentTest {

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A page reload (as after "add favourite") fetches the page's list from the server again. */
    @Test
    public void forceLoadPageReloadsTheFavourites() throws Exception {
        AppServer.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "tab-search-test");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabSearchPropertiesFragment tab = (TabSearchPropertiesFragment) main.getSupportFragmentManager()
                .findFragmentByTag(TabSearchPropertiesFragment.TAG);
        FavoritePropertiesFragment favourites = (FavoritePropertiesFragment) tab.pagerAdapter.getFragment(3);
        idleUntil(() -> favourites.mAdapter != null);
        assertEquals(0, favourites.mAdapter.getCount());

        new HttpRequest("https://sp.property-site.example/m/app/sp/api/articleSave/add"
                + "?uuid=tab-search-test&kbn=1&cntrtype=r&bkno=10000001", "GET").getResponseCode();
        tab.forceLoadPage(3);

        idleUntil(() -> favourites.mAdapter.getCount() > 0);
        assertEquals("10000001", ((PropertyParcelable) favourites.mAdapter.getItem(0)).id);
    }
}
