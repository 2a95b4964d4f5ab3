package com.evnebex.app.presentation.view.fragment;

import static com.evnebex.app.AppTestSupport.get;
import static com.evnebex.app.AppTestSupport.idle;
import static com.evnebex.app.AppTestSupport.idleUntil;
import static com.evnebex.app.AppTestSupport.searchPage;
import static com.evnebex.app.AppTestSupport.searchTab;
import static com.evnebex.app.AppTestSupport.showPage;
import static com.evnebex.app.AppTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evnebex.app.R;
import com.evnebex.app.presentation.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/**
 * History (page 2) and favourites (page 3) of the search tab against the stub server, each test
 * seeding its own uuid.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyListsTest {

    private static final String API = "https://sp.rental-app.example/m/app/sp/api/articleSave/";
    private static final String DETAIL = "https://sp.property-site.example/m/app/sp/detail/newappIndex?contract=r&apno=10000003&leopalaceBkFlg=1";

    /**
     * Starts the server, then seeds one saved row. kbn is the kind ("1" favourites, "2" history)
     * and bkno the property's apno.
     */
    private static void save(String uuid, String kbn, String bkno) {
        AppServer.start();
        get("https://sp.property-site.example/m/app/sp/api/articleSave/add?uuid=" + uuid + "&kbn=" + kbn + "&cntrtype=r&bkno=" + bkno);
    }

    private static String id(PropertyListFragment page, int row) {
        return page.mAdapter.getItem(row).id;
    }

    /** The list's row as its adapter draws it. */
    private static View row(PropertyListFragment page, int position) {
        // A fresh row view from the adapter (no convertView), so it works for rows not laid out on
        // screen.
        return page.listView.getAdapter().getView(position, null, page.listView);
    }

    private static TextView centerTypeLabel(PropertyListFragment page, int position) {
        return row(page, position).findViewById(R.id.list_row_property_center_type);
    }

    /** Ticks the delete box of the list's first row. */
    private static void tickFirstRow(PropertyListFragment page) {
        ((CheckBox) row(page, 0).findViewById(R.id.list_row_property_delete_checkbox)).setChecked(true);
    }

    /** A detail opened from the search (as the results list does) records history: it shows in history and as last viewed. */
    @Test
    public void viewedPropertyShowsInHistoryAndAsLastViewed() throws Exception {
        MainActivity main = startMain("lists-viewed");
        Bundle args = new Bundle();
        args.putParcelable("PropertyDetailUrlKey", Uri.parse(DETAIL));
        Fragment search = searchPage(main);
        // The detail is pushed straight into the search page's container under the key the results
        // use. This skips the results list.
        search.getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fragment_search_properties,
                Fragment.instantiate(main, PropertyDetailFragment.class.getName(), args), PropertyDetailFragment.TAG).commit();
        idle();
        PropertyDetailFragment detail = (PropertyDetailFragment) search.getChildFragmentManager().findFragmentByTag(PropertyDetailFragment.TAG);
        // The page as the WebView finishes it (the site's cookie read on load and written back).
        WebViewClient client = shadowOf(detail.webView).getWebViewClient();
        CookieManager.getInstance().setCookie(DETAIL, "visited=1");
        client.onLoadResource(detail.webView, DETAIL);
        // onPageFinished gets the URL with the reserve flag, as the WebView reports the page it
        // loaded.
        client.onPageFinished(detail.webView, DETAIL + "&reserveButtonFlg=1");

        BrowsedPropertiesListFragment history = (BrowsedPropertiesListFragment) showPage(main, 2);
        idleUntil(() -> history.mAdapter != null && history.mAdapter.getCount() == 1);
        assertEquals("10000003", id(history, 0));
        // Room 302 is what the server holds for 10000003.
        assertEquals(main.getString(R.string.list_row_property_room_no, "302"),
                ((TextView) row(history, 0).findViewById(R.id.list_row_property_room)).getText().toString());

        BrowsedPropertiesDetailFragment last = (BrowsedPropertiesDetailFragment) showPage(main, 1);
        // Page 1 loads the last viewed property's page, reserve flag included.
        idleUntil(() -> (DETAIL + "&reserveButtonFlg=1").equals(shadowOf(last.webView).getLastLoadedUrl()));
        // The page takes the place of the message that the empty list showed at the start.
        assertEquals(View.VISIBLE, last.getView().findViewById(R.id.properties_webview_wrapper).getVisibility());
    }

    /** Favourites added (the detail's menu saves them, then reloads page 3) show on page 3 with their labels; a tap opens a detail there. */
    @Test
    public void favouriteShowsAndOpensItsDetail() throws Exception {
        MainActivity main = startMain("lists-favourite");
        FavoritePropertiesFragment favourites = (FavoritePropertiesFragment) showPage(main, 3);
        idleUntil(() -> favourites.mAdapter != null);
        assertEquals(0, favourites.mAdapter.getCount());
        save("lists-favourite", "1", "10000002");
        save("lists-favourite", "1", "10000003");
        // The list does not follow the server by itself. forceLoadPage(3) refetches after the
        // seeds.
        searchTab(main).forceLoadPage(3);
        idleUntil(() -> favourites.mAdapter.getCount() == 2);
        // The company's own property (newest first) is labelled 自社物件; a partner's is not.
        assertEquals(View.VISIBLE, centerTypeLabel(favourites, 0).getVisibility());
        assertEquals(main.getString(R.string.list_row_property_leopalace), centerTypeLabel(favourites, 0).getText().toString());
        assertEquals(View.GONE, centerTypeLabel(favourites, 1).getVisibility());

        favourites.listView.performItemClick(null, 0, 0);
        idle();
        // A tap shows the detail inside the favourites fragment's own container, not the search
        // page's.
        PropertyDetailFragment detail = (PropertyDetailFragment) favourites.getChildFragmentManager().findFragmentById(R.id.fragment_favorite_properties);
        assertEquals(DETAIL + "&reserveButtonFlg=1", shadowOf(detail.webView).getLastLoadedUrl());
    }

    /** Ticked rows are deleted on the server and leave the list; the others stay. */
    @Test
    public void deletingTickedRowsRemovesThem() throws Exception {
        save("lists-delete", "2", "10000001");
        save("lists-delete", "2", "10000002");
        MainActivity main = startMain("lists-delete");
        BrowsedPropertiesListFragment history = (BrowsedPropertiesListFragment) showPage(main, 2);
        idleUntil(() -> history.mAdapter != null && history.mAdapter.getCount() == 2);

        // Rows come newest first, so row 0 is 10000002 and 10000001 is the one expected to remain.
        tickFirstRow(history);
        assertTrue(history.deleteButton.isEnabled());
        history.deleteButton.performClick();

        idleUntil(() -> history.mAdapter.getCount() == 1);
        assertEquals("10000001", id(history, 0));
        assertFalse(get(API + "list?uuid=lists-delete&kbn=2").contains("10000002"));
    }

    /** A delete the server refuses (it no longer holds the row) leaves the row listed and ticked. */
    @Test
    public void deleteTheServerRefusesKeepsTheRow() throws Exception {
        save("lists-refused", "1", "10000001");
        MainActivity main = startMain("lists-refused");
        FavoritePropertiesFragment favourites = (FavoritePropertiesFragment) showPage(main, 3);
        idleUntil(() -> favourites.mAdapter != null && favourites.mAdapter.getCount() == 1);
        get(API + "delete?uuid=lists-refused&kbn=1&cntrtype=r&bkno=10000001");

        tickFirstRow(favourites);
        favourites.deleteButton.performClick();
        // The fragment tagged DeleteFragmentTag being gone marks the end of the delete.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("DeleteFragmentTag") == null);

        assertEquals(1, favourites.mAdapter.getCount());
        // The refused id stays in mDeleteItems, which keeps the row ticked.
        assertTrue(favourites.mDeleteItems.contains("10000001"));
    }

    /** A page refresh (as a viewed detail's history record makes) that arrives while the page's first load still runs. */
    @Test
    public void refreshDuringTheFirstLoadShowsTheList() throws Exception {
        save("lists-early", "2", "10000002");
        // The activity is built step by step here, not through startMain, so the device id is set
        // to the seeded uuid by hand.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "lists-early");
        boolean[] refreshed = {false};
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // When the history page starts with no adapter yet (its first load still running), a
        // second load is forced on top of it. Registered recursively so nested fragments are seen.
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(FragmentManager fm, Fragment f) {
                if (f instanceof BrowsedPropertiesListFragment && ((BrowsedPropertiesListFragment) f).mAdapter == null) {
                    ((TabSearchPropertiesFragment) f.getParentFragment()).forceLoadPage(2);
                    refreshed[0] = true;
                }
            }
        }, true);
        // Lifecycle is driven by hand so that the callback, registered after create, is in place
        // before start.
        TabSearchPropertiesFragment tab = searchTab(controller.start().postCreate(null).resume().visible().get());
        BrowsedPropertiesListFragment history = (BrowsedPropertiesListFragment) tab.pagerAdapter.getFragment(2);
        idleUntil(() -> history.mAdapter != null && history.mAdapter.getCount() == 1);
        assertTrue(refreshed[0]);
    }

    /** No connection: the list says so with a reload button, which loads the list once the server answers. */
    @Test
    public void withoutConnectionTheListOffersAReload() throws Exception {
        MainActivity main = startMain("lists-offline");
        TabSearchPropertiesFragment tab = searchTab(main);
        BrowsedPropertiesListFragment history = (BrowsedPropertiesListFragment) tab.pagerAdapter.getFragment(2);
        // The first load must finish before the server stops, so the forced load below is the one
        // that fails.
        idleUntil(() -> history.mAdapter != null);
        View reload = history.getView().findViewById(R.id.reload_button);
        AppServer.stop();
        try {
            tab.forceLoadPage(2);
            TextView noData = history.getView().findViewById(R.id.no_data_text);
            idleUntil(() -> main.getString(R.string.common_network_connection_failed).equals(noData.getText().toString()));
            assertEquals(View.VISIBLE, reload.getVisibility());
        } finally {
            AppServer.start();
        }
        // Seeded only after the restart, so the reload click must fetch the new row and hide the
        // button.
        save("lists-offline", "2", "10000002");
        reload.performClick();
        idleUntil(() -> history.mAdapter.getCount() == 1);
        assertEquals(View.GONE, reload.getVisibility());
    }
}
