package com.evnebex.app.presentation.view.component;

import static com.evnebex.app.AppTestSupport.searchTab;
import static com.evnebex.app.AppTestSupport.showPage;
import static com.evnebex.app.AppTestSupport.startMain;
import static com.evnebex.app.presentation.view.fragment.PropertyDetailTest.pageFinished;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebViewClient;

import com.evnebex.app.presentation.view.activity.MainActivity;
import com.evnebex.app.presentation.view.fragment.FavoriteSearchConditionsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The views the screens share, through a screen that uses them. */
@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest {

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
