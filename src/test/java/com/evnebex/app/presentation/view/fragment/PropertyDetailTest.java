package com.evnebex.app.presentation.view.fragment;

import static com.evnebex.app.AppTestSupport.get;
import static com.evnebex.app.AppTestSupport.idleUntil;
import static com.evnebex.app.AppTestSupport.page;
import static com.evnebex.app.AppTestSupport.searchPage;
import static com.evnebex.app.AppTestSupport.startMain;
import static com.evnebex.app.AppTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evnebex.app.R;
import com.evnebex.app.common.parcel.ItemParcelable;
import com.evnebex.app.common.parcel.PropertyParcelable;
import com.evnebex.app.presentation.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Property detail from the results list: history, favourites, print, its links and the inquiry flow. */
@RunWith(RobolectricTestRunner.class)
public class PropertyDetailTest {

    /** Own property (print offered) and another company's (no print), as the server's detailUrl gives them. */
    public static final String OWN = "https://sp.property-site.example/m/app/sp/detail/newappIndex?contract=r&apno=10000001&leopalaceBkFlg=1";
    /**
     * Differs from OWN only in apno and the flag set to 0.
     */
    static final String OTHER = "https://sp.property-site.example/m/app/sp/detail/newappIndex?contract=r&apno=10000002&leopalaceBkFlg=0";

    /** Search tab -> area -> 東京都 -> 新宿区 -> Search -> the results list. */
    public static PropertiesInWebViewFragment openResults(MainActivity main) throws InterruptedException {
        Fragment home = searchPage(main);
        home.getView().findViewById(R.id.search_properties_by_area).performClick();
        ExpandableListView prefectures = top(home, SelectPrefectureFragment.class).listView;
        // The 東京都 row of the path is group 1, child 5. The child index also goes in as the click
        // id.
        prefectures.performItemClick(null, prefectures.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 5)), 5);
        SelectAreaFragment area = top(home, SelectAreaFragment.class);
        idleUntil(() -> area.mAdapter != null && area.mAdapter.getCount() > 0);
        ListView cities = area.listView;
        // Every row named 新宿区 is tapped. The loop does not stop early.
        for (int i = 0; i < cities.getCount(); i++) {
            if ("新宿区".equals(((ItemParcelable) cities.getItemAtPosition(i)).name)) cities.performItemClick(null, i, i);
        }
        area.search.performClick();
        return top(home, PropertiesInWebViewFragment.class);
    }

    /** The results' detail link -> the detail screen. */
    public static PropertyDetailFragment openDetail(MainActivity main, String detailUrl) throws InterruptedException {
        PropertiesInWebViewFragment results = openResults(main);
        // true means the client took the link itself, and the detail fragment is pushed instead of
        // the results page loading it.
        assertTrue(client(results.webView).shouldOverrideUrlLoading(results.webView, detailUrl));
        return top(searchPage(main), PropertyDetailFragment.class);
    }

    public static WebViewClient client(WebView webView) {
        return shadowOf(webView).getWebViewClient();
    }

    /** What the WebView calls as a page (which sets a session cookie) ends loading. */
    public static void pageFinished(WebView webView, String url) {
        // The cookie is set before the callbacks, so it is already there when the client handles
        // them.
        CookieManager.getInstance().setCookie(url, "session=detail");
        client(webView).onLoadResource(webView, url);
        client(webView).onPageFinished(webView, url);
    }

    /**
     * Reads the server's saved list for a uuid. kbn 2 is history and kbn 1 favourites, as the
     * tests below use them.
     */
    static String saved(String uuid, int kbn) throws Exception {
        return get("https://sp.rental-app.example/m/app/sp/api/articleSave/list?uuid=" + uuid + "&kbn=" + kbn);
    }

    /** The own property's detail opened from the results: the tab bar hides while it is on top. */
    private static PropertyDetailFragment openOwnDetailWithTabBarHidden(MainActivity main) throws InterruptedException {
        PropertyDetailFragment detail = openDetail(main, OWN);
        assertEquals(View.GONE, main.tabHost.getTabWidget().getVisibility());
        return detail;
    }

    /** The detail page loads with the reserve flag; its finish records it as history (kbn=2), which the history page then shows. */
    @Test
    public void viewedPropertyIsRecordedAsHistory() throws Exception {
        MainActivity main = startMain("detail-history");
        PropertyDetailFragment detail = openDetail(main, OWN);
        // The client appends reserveButtonFlg=1 to the link's URL before loading it.
        assertEquals(OWN + "&reserveButtonFlg=1", shadowOf(detail.webView).getLastLoadedUrl());

        pageFinished(detail.webView, OWN + "&reserveButtonFlg=1");
        // Page 2 of the search tab is the history list; page 3 is favourites.
        BaseListFragment<?> history = (BaseListFragment<?>) page(main, 2);
        idleUntil(() -> history.mAdapter != null && history.mAdapter.getCount() == 1);
        assertEquals("10000001", ((PropertyParcelable) history.mAdapter.getItem(0)).id);
        assertTrue(saved("detail-history", 2).contains("\"id\":\"10000001\""));
    }

    /** Menu "favourite": the server records kbn=1, the user gets the toast and the favourites page shows it. */
    @Test
    public void menuAddsTheFavourite() throws Exception {
        MainActivity main = startMain("detail-favourite");
        PropertyDetailFragment detail = openDetail(main, OWN);

        assertTrue(detail.toolbar.getMenu().performIdentifierAction(R.id.add_favorite_property, 0));
        BaseListFragment<?> favourites = (BaseListFragment<?>) page(main, 3);
        idleUntil(() -> favourites.mAdapter != null && favourites.mAdapter.getCount() == 1);
        assertEquals("10000001", ((PropertyParcelable) favourites.mAdapter.getItem(0)).id);
        assertEquals(main.getString(R.string.added_to_favorite), ShadowToast.getTextOfLatestToast());
        assertTrue(saved("detail-favourite", 1).contains("\"id\":\"10000001\""));
    }

    /** No connection when adding: the user is told so, and adding stays possible. */
    @Test
    public void favouriteWithoutConnectionIsNotAdded() throws Exception {
        MainActivity main = startMain("detail-favourite-offline");
        PropertyDetailFragment detail = openDetail(main, OWN);
        AppServer.stop();
        try {
            // The server is stopped only after the detail is open, so just the favourite request
            // fails. canAddFavorite must stay true so the user can try again.
            detail.toolbar.getMenu().performIdentifierAction(R.id.add_favorite_property, 0);
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(main.getString(R.string.common_network_connection_failed), ShadowToast.getTextOfLatestToast());
            assertTrue(detail.canAddFavorite);
        } finally {
            AppServer.start();
        }
    }

    /** Rotated: the recreated detail has its toolbar, its client and its page's address again. */
    @Test
    public void detailAfterRecreation() throws Exception {
        startMain("detail-rotate");
        // A second activity under the uuid that startMain set. recreate() tears it down and
        // rebuilds its fragments from saved state, as a rotation does.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        openDetail(controller.get(), OWN);
        MainActivity main = controller.recreate().get();

        PropertyDetailFragment detail = top(searchPage(main), PropertyDetailFragment.class);
        assertEquals(main.getString(R.string.title_property_detail), ((TextView) detail.toolbar.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(client(detail.webView) instanceof PropertyDetailFragment.PropertyDetailWebViewClient);
        assertEquals(OWN + "&reserveButtonFlg=1", detail.mDetailUrl.toString());
    }

    /** Another company's property: the server offers no print, so the menu item opens nothing. */
    @Test
    public void noPrintButtonOpensNothing() throws Exception {
        MainActivity main = startMain("detail-noprint");
        PropertyDetailFragment detail = openDetail(main, OTHER);
        // The print URL arrives asynchronously. Waiting for it means the tap below sees the
        // server's answer and not the initial state.
        idleUntil(() -> detail.conveniencePrintUrl != null);

        detail.toolbar.getMenu().performIdentifierAction(R.id.to_convenience_print, 0);
        assertFalse(detail.isConveniencePrintEnabled);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** No connection: the error view shows and no page is asked for. */
    @Test
    public void noConnectionShowsTheErrorView() throws Exception {
        MainActivity main = startMain("detail-offline");
        // Marked offline before the detail opens, so it never asks for the page.
        main.networkObserver.connected = false;
        PropertyDetailFragment detail = openDetail(main, OWN);

        assertEquals(View.VISIBLE, detail.errorContainer.getVisibility());
        assertNull(shadowOf(detail.webView).getLastLoadedUrl());
    }

    /** Mail, phone, LINE, in-site links, other hosts; the inquiry page swallows. */
    @Test
    public void linksGoWhereTheClientSendsThem() throws Exception {
        MainActivity main = startMain("detail-links");
        WebView web = openOwnDetailWithTabBarHidden(main).webView;
        WebViewClient client = client(web);

        assertTrue(client.shouldOverrideUrlLoading(web, "mailto://info@example.com"));
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@example.com", mail.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(web, "tel:0312345678"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());

        // This host is sent out to another app with the URL unchanged.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://line.naver.jp/ti/p/%40example_account"));
        assertEquals("http://line.naver.jp/ti/p/%40example_account", shadowOf(main).getNextStartedActivity().getDataString());

        // The inquiry scheme is consumed and starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(web, "inquirydisp://inquirydisp"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Another property on the same host stays in this WebView, with the reserve flag appended
        // as on the first load.
        assertTrue(client.shouldOverrideUrlLoading(web, OTHER));
        assertEquals(OTHER + "&reserveButtonFlg=1", shadowOf(web).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.com/page"));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/page", browser.getDataString());
    }

    /** A link without a host (a blank page) goes to another app like any other host's. */
    @Test
    public void hostlessLinkGoesToAnotherApp() throws Exception {
        MainActivity main = startMain("detail-blank");
        WebView web = openDetail(main, OWN).webView;

        // A hostless URL takes the external branch like a foreign host.
        assertTrue(client(web).shouldOverrideUrlLoading(web, "about:blank"));
        assertEquals("about:blank", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** Inquiry flow: confirm (Back one step; its back link two), submit (Back two), then Back in browse leaves to the results and the tab bar comes back. */
    @Test
    public void inquiryFlowAndBack() throws Exception {
        MainActivity main = startMain("detail-inquiry");
        PropertyDetailFragment detail = openOwnDetailWithTabBarHidden(main);
        WebView web = detail.webView;
        WebViewClient client = client(web);
        String page = OWN + "&reserveButtonFlg=1";
        String confirm = "https://sp.property-site.example/m/app/sp/inquiry/property/newappConfirm/";
        String submit = "https://sp.property-site.example/m/app/sp/inquiry/property/newappSubmit/";

        // No page really loads, so the WebView history is pushed by hand. mState follows the page
        // started: 2 on confirm, 3 on submit, 1 in browse.
        shadowOf(web).pushEntryToHistory(page);
        shadowOf(web).pushEntryToHistory(confirm);
        client.onPageStarted(web, confirm, null);
        assertEquals(2, detail.mState);
        // On confirm, Back goes one entry back, to the page.
        main.onBackPressed();
        assertEquals(page, web.getUrl());
        shadowOf(web).pushEntryToHistory(confirm);
        // Starting the detail page itself (the confirm page's back link) sets state 1 and leaves
        // the WebView two entries back, on the page.
        client.onPageStarted(web, "https://sp.property-site.example/m/app/sp/detail/newappIndex/?apno=10000001", null);
        assertEquals(1, detail.mState);
        assertEquals(page, web.getUrl());

        shadowOf(web).pushEntryToHistory(confirm);
        shadowOf(web).pushEntryToHistory(submit);
        client.onPageStarted(web, submit, null);
        assertEquals(3, detail.mState);
        // On submit, Back goes two entries back, past confirm, and state returns to 1.
        main.onBackPressed();
        assertEquals(1, detail.mState);
        assertEquals(page, web.getUrl());

        // In browse, Back leaves the detail. The results are on top again and the tab bar shows.
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.tabHost.getTabWidget().getVisibility());
        top(searchPage(main), PropertiesInWebViewFragment.class);
    }
}
