package com.evnebex.app.presentation.view.fragment;

import static com.evnebex.app.AppTestSupport.get;
import static com.evnebex.app.AppTestSupport.idle;
import static com.evnebex.app.AppTestSupport.idleUntil;
import static com.evnebex.app.AppTestSupport.searchTab;
import static com.evnebex.app.AppTestSupport.showPage;
import static com.evnebex.app.AppTestSupport.showTab;
import static com.evnebex.app.AppTestSupport.startMain;
import static com.evnebex.app.presentation.view.fragment.PropertyDetailTest.pageFinished;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebViewClient;

import com.evnebex.app.R;
import com.evnebex.app.presentation.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class FavoriteSearchConditionsTest {

    private static final String LIST = "https://sp.housing.example/m/app/sp/search/condition/flatappList?uuid=";

    /** Saves the conditions for the uuid on the server, as "save search condition" does. */
    private static void saveCondition(String uuid, String query) {
        AppServer.start();
        get("https://sp.rental-app.example/m/app/sp/api/newRoomCount/newappAdd?uuid=" + uuid + "&searchCondition=" + Uri.encode(query));
    }

    /** The group-th match of the pattern in each item of the list page as the server shows it now. */
    private static List<String> onPage(String uuid, String pattern) {
        List<String> found = new ArrayList<>();
        Matcher m = Pattern.compile(pattern).matcher(get(LIST + uuid));
        while (m.find()) {
            found.add(m.group(1).replace("&amp;", "&"));
        }
        return found;
    }

    /** Page 4 of the search tab, shown. */
    private static FavoriteSearchConditionsFragment conditionsPage(String uuid) {
        return (FavoriteSearchConditionsFragment) showPage(startMain(uuid), 4);
    }

    /** A tap on a saved condition opens the results list for those conditions in the page's container. */
    @Test
    public void savedConditionReopensItsResults() throws Exception {
        saveCondition("lists-conditions", "contract=r&contractBusiness=0&pref=13&layout=2");
        FavoriteSearchConditionsFragment page = conditionsPage("lists-conditions");
        assertEquals(LIST + "lists-conditions", shadowOf(page.webView).getLastLoadedUrl());

        String link = "https://sp.housing.example" + onPage("lists-conditions", "href=\"([^\"]+)\"").get(0);
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, link));
        idle();

        PropertiesInWebViewFragment results = (PropertiesInWebViewFragment) page.getChildFragmentManager()
                .findFragmentById(R.id.fragment_favorite_search_conditions);
        Uri loaded = Uri.parse(shadowOf(results.webView).getLastLoadedUrl());
        assertEquals("/m/app/sp/search/result/flatappIndex", loaded.getPath());
        assertEquals("r", loaded.getQueryParameter("contract"));
        assertEquals("13", loaded.getQueryParameter("pref"));
        assertEquals("2", loaded.getQueryParameter("layout"));
        assertEquals("lists-conditions", loaded.getQueryParameter("uuid"));
    }

    /** Toolbar delete asks the page for the ticked ids; its answer deletes each on the server, then the list reloads. */
    @Test
    public void deletingConditionsRemovesThemAndReloads() throws Exception {
        saveCondition("lists-delete-conditions", "contract=r&pref=13");
        saveCondition("lists-delete-conditions", "contract=m&pref=27");
        saveCondition("lists-delete-conditions", "contract=r&pref=14");
        FavoriteSearchConditionsFragment page = conditionsPage("lists-delete-conditions");
        List<String> ids = onPage("lists-delete-conditions", "<li id=\"(\\d+)\"");

        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "nocheckflg://noCheckFlg?flg=false"));
        assertTrue(page.mDeleteEnable);
        page.toolbar.getMenu().performIdentifierAction(R.id.delete_search_conditions, 0);
        assertEquals("javascript:deleteConditions();", shadowOf(page.webView).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(page.webView, "deleteconditions://deleteconditions?id=" + ids.get(0) + "," + ids.get(2));
        idleUntil(() -> (LIST + "lists-delete-conditions").equals(shadowOf(page.webView).getLastLoadedUrl()));
        assertEquals(ids.subList(1, 2), onPage("lists-delete-conditions", "<li id=\"(\\d+)\""));
    }

    /** The user leaves the tab while the delete runs: it ends quietly, and the tab shows the list anew on return. */
    @Test
    public void leavingWhileDeletingThenComingBack() throws Exception {
        saveCondition("lists-leave-conditions", "contract=r&pref=13");
        MainActivity main = startMain("lists-leave-conditions");
        FavoriteSearchConditionsFragment page = (FavoriteSearchConditionsFragment) showPage(main, 4);
        String id = onPage("lists-leave-conditions", "<li id=\"(\\d+)\"").get(0);
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "deleteconditions://deleteconditions?id=" + id);
        showTab(main, 1, TabNewsFragment.TAG);
        idleUntil(() -> page.getFragmentManager().findFragmentByTag("DeleteFavoriteSearchConditionsTag") == null);

        showTab(main, 0, TabSearchPropertiesFragment.TAG);
        assertEquals(LIST + "lists-leave-conditions", shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(onPage("lists-leave-conditions", "<li id=\"(\\d+)\"").isEmpty());
    }

    /** No connection: the delete fails quietly, the progress closes and the list is loaded again. */
    @Test
    public void deleteWithoutConnectionStillReloads() throws Exception {
        saveCondition("lists-offline-conditions", "contract=r&pref=13");
        FavoriteSearchConditionsFragment page = conditionsPage("lists-offline-conditions");
        String id = onPage("lists-offline-conditions", "<li id=\"(\\d+)\"").get(0);
        page.webView.loadUrl("javascript:deleteConditions();");
        AppServer.stop();
        try {
            shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "deleteconditions://deleteconditions?id=" + id);
            idleUntil(() -> (LIST + "lists-offline-conditions").equals(shadowOf(page.webView).getLastLoadedUrl()));
            assertNull(page.getFragmentManager().findFragmentByTag("DeleteFavoriteSearchConditionsTag"));
        } finally {
            AppServer.start();
        }
    }

    /** A page whose load failed shows the error; the next load that succeeds (a saved condition reloads the list) shows the page again. */
    @Test
    public void webPageShowsAgainAfterAFailedLoad() {
        MainActivity main = startMain("shared-web-error");
        FavoriteSearchConditionsFragment page = (FavoriteSearchConditionsFragment) showPage(main, 4);
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        String url = shadowOf(page.webView).getLastLoadedUrl();
        // The device reports the first load as failed (no connection), then the reload as done.
        client.onPageStarted(page.webView, url, null);
        client.onReceivedError(page.webView, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);
        pageFinished(page.webView, url);
        assertEquals(View.VISIBLE, page.errorContainer.getVisibility());

        searchTab(main).refreshTab(4);
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        client.onPageStarted(page.webView, url, null);
        pageFinished(page.webView, url);
        assertEquals(View.VISIBLE, page.webView.getVisibility());
        assertEquals(View.GONE, page.errorContainer.getVisibility());
    }
}
