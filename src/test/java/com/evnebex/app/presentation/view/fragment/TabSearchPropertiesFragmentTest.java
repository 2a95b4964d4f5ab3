package com.evnebex.app.presentation.view.fragment;

import static com.evnebex.app.AppTestSupport.idleUntil;
import static com.evnebex.app.AppTestSupport.startMain;
import static org.junit.Assert.assertEquals;

import com.evnebex.app.common.parcel.PropertyParcelable;
import com.evnebex.app.common.request.HttpRequest;
import com.evnebex.app.presentation.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabSearchPropertiesFragmentTest {

    /** A page reload (as after "add favourite") fetches the page's list from the server again. */
    @Test
    public void forceLoadPageReloadsTheFavourites() throws Exception {
        MainActivity main = startMain("tab-search-test");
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
