package com.evnebex.app.presentation.view.fragment;

import static com.evnebex.app.AppTestSupport.idle;
import static com.evnebex.app.AppTestSupport.idleUntil;
import static com.evnebex.app.AppTestSupport.showTab;
import static com.evnebex.app.AppTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnebex.app.R;
import com.evnebex.app.common.request.HttpRequest;
import com.evnebex.app.presentation.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * Each test starts the app under its own uuid, and the server requests below carry that same uuid.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

    /**
     * Shows tab 1 and waits for the list's adapter. The extra idle runs what the adapter's arrival
     * queued, so rows are laid out before callers read getChildAt.
     */
    private static TabNewsFragment openNews(MainActivity main) throws InterruptedException {
        TabNewsFragment news = (TabNewsFragment) showTab(main, 1, TabNewsFragment.TAG);
        idleUntil(() -> news.mAdapter != null);
        idle();
        return news;
    }

    /**
     * Taps row 0. executePendingTransactions attaches the detail at once, so findFragmentByTag
     * finds it without another looper pass.
     */
    private static NewsDetailFragment tapFirst(TabNewsFragment news) {
        news.listView.performItemClick(news.listView.getChildAt(0), 0, 0);
        news.getChildFragmentManager().executePendingTransactions();
        return (NewsDetailFragment) news.getChildFragmentManager().findFragmentByTag(NewsDetailFragment.TAG);
    }

    /** The list shows the server's items, newest first, with the badge only on those not yet read. */
    @Test
    public void listShowsTheItemsWithUnreadBadges() throws Exception {
        MainActivity main = startMain("news-list");
        // Opening item 2's detail page for this uuid before the list loads makes row 1 come back
        // as read, with no badge.
        new HttpRequest("https://sp.rental-service.example/m/app/sp/news/detail?id=2&uuid=news-list", "GET").getResponseCode();
        TabNewsFragment news = openNews(main);

        assertEquals(4, news.listView.getAdapter().getCount());
        View unread = news.listView.getChildAt(0);
        View read = news.listView.getChildAt(1);
        assertEquals("夏の家賃割引キャンペーン", ((TextView) unread.findViewById(R.id.list_row_news_title)).getText().toString());
        assertEquals("アプリを更新しました", ((TextView) read.findViewById(R.id.list_row_news_title)).getText().toString());
        assertNotNull(((ImageView) unread.findViewById(R.id.list_row_news_unread)).getDrawable());
        assertNull(((ImageView) read.findViewById(R.id.list_row_news_unread)).getDrawable());
    }

    /** A tap opens the item's page; a search link in it starts that search on the search tab; Back on the news tab returns to the list. */
    @Test
    public void detailSearchLinkStartsThatSearch() throws Exception {
        MainActivity main = startMain("news-detail");
        TabNewsFragment news = openNews(main);
        NewsDetailFragment detail = tapFirst(news);
        assertEquals("https://sp.rental-service.example/m/app/sp/news/detail?id=1&uuid=news-detail",
                shadowOf(detail.webView).getLastLoadedUrl());

        NewsDetailFragment.NewsWebViewClient client = (NewsDetailFragment.NewsWebViewClient) shadowOf(detail.webView).getWebViewClient();
        // The search link's query carries pref and campaign. The client hands them to the search
        // tab, which is why tab 0 and the prefecture step follow.
        assertTrue(client.shouldOverrideUrlLoading(detail.webView,
                "https://sp.rental-service.example/m/app/sp/search/area/?contract=r&contractBusiness=0&pref=13&campaign=26"));
        idle();

        assertEquals(0, main.tabHost.getCurrentTab());
        TabSearchPropertiesFragment tab = (TabSearchPropertiesFragment) main.getSupportFragmentManager()
                .findFragmentByTag(TabSearchPropertiesFragment.TAG);
        SearchPropertiesFragment search = (SearchPropertiesFragment) tab.pagerAdapter.getFragment(0);
        SelectPrefectureFragment step = (SelectPrefectureFragment) search.getChildFragmentManager()
                .findFragmentByTag(SelectPrefectureFragment.TAG);
        assertEquals(R.id.search_properties_by_area, step.getArguments().getInt("TransitionFromKey"));
        assertEquals("13", search.mSearchCondition.pref.id);
        assertEquals("26", search.mSearchCondition.campaign.id);
        assertTrue(search.mSearchFromNews);

        // The news tab is made current again before Back, because the test expects Back there to
        // close the detail and keep the four-item list.
        main.tabHost.setCurrentTab(1);
        idle();
        main.onBackPressed();
        idle();
        assertNull(news.getChildFragmentManager().findFragmentByTag(NewsDetailFragment.TAG));
        assertEquals(4, news.listView.getAdapter().getCount());
    }

    /** The centre link goes to the centers tab; any other link opens the browser. */
    @Test
    public void centerLinkGoesToTheCentersTab() throws Exception {
        MainActivity main = startMain("news-center");
        NewsDetailFragment detail = tapFirst(openNews(main));
        NewsDetailFragment.NewsWebViewClient client = (NewsDetailFragment.NewsWebViewClient) shadowOf(detail.webView).getWebViewClient();

        // A link to another host leaves the app as an intent carrying the URL.
        client.shouldOverrideUrlLoading(detail.webView, "https://www.rental-homes.example/info/");
        assertEquals("https://www.rental-homes.example/info/", shadowOf(main).getNextStartedActivity().getDataString());
        // The isearchcenter scheme is handled inside the app: it switches to tab 2.
        client.shouldOverrideUrlLoading(detail.webView, "isearchcenter://searchcenter");
        idle();
        assertEquals(2, main.tabHost.getCurrentTab());
    }

    /** A mail link on the page opens the mail app. */
    @Test
    public void mailLinkOpensTheMailApp() throws Exception {
        MainActivity main = startMain("news-mail");
        NewsDetailFragment detail = tapFirst(openNews(main));
        NewsDetailFragment.NewsWebViewClient client = (NewsDetailFragment.NewsWebViewClient) shadowOf(detail.webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(detail.webView, "mailto:info@rental-homes.example"));
        assertEquals("mailto:info@rental-homes.example", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** With no connection the list shows the connection-failed text. */
    @Test
    public void noConnectionShowsTheFailureText() throws Exception {
        MainActivity main = startMain("news-offline");
        // The server is stopped only after startMain, so the app is running but the list's request
        // fails. finally restarts it so later tests find it up.
        AppServer.stop();
        try {
            TabNewsFragment news = openNews(main);
            assertEquals(main.getString(R.string.common_network_connection_failed), news.noDataText.getText().toString());
        } finally {
            AppServer.start();
        }
    }
}
