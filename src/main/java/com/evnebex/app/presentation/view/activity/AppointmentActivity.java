/*
 * Shows an appointment web page in a WebView under a toolbar whose back arrow finishes the
 * activity; the page URL comes from the launching intent under "UrlKey". onCreate binds the views,
 * installs the nested client, then either restores saved WebView state or loads that URL. The
 * client finishes the activity on two custom-scheme URLs and sends one site's links to an outside
 * browser. In onPageStarted it watches page paths: a reserve "back" path jumps two history entries
 * back, and the reserve path sets the reserveReached flag that onBackPressed checks to choose
 * between WebView history and leaving the screen.
 */
package com.evnebex.app.presentation.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import app.text.StringHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.domain.ga.Screen;
import com.evnebex.app.presentation.view.component.BaseWebView;

import java.util.HashMap;

public class AppointmentActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.web_view)
    public WebView webView;
    @BindView(R.id.common_progress_container)
    public View progressContainer;
    @BindView(R.id.common_failed_container)
    public View errorContainer;
    /**
     * Assigned in this class only in onCreate, to a new empty Bundle on a fresh load; onCreate
     * restores from it only when there is no saved bundle.
     */
    public Bundle pendingState;
    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy, which sets the four
     * bound view fields back to null.
     */
    public Unbinder unbinder;

    /**
     * Set once the web view has started loading the reserve page; after that, back runs the exit
     * path instead of any web history navigation.
     */
    public boolean reserveReached;

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so while the intent URL contains "centerType" the screen view is
        // sent each time the activity returns to the foreground.
        String url = getIntent().getStringExtra("UrlKey");
        if (url.contains("centerType")) {
            CommonUtils.sendScreenView(Screen.INQUIRY_RESERVE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        // Once the reserve page has been reached, back takes the exit path and skips the history
        // check below.
        if (this.reserveReached) {
            super.onBackPressed();
            return;
        }

        // Before the reserve page, back first steps through WebView history, and it leaves the
        // activity only when that history is empty.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Guards against a null view field, which unbind sets; the WebView history goes into the
        // same bundle that onCreate later hands to restoreState.
        if (this.webView != null) {
            this.webView.saveState(outState);
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);

        this.unbinder = ButterKnife.bind(this);

        // The title is a custom TextView inside the toolbar layout, not the toolbar's own title.
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.title_appointment);

        this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        this.toolbar.setNavigationOnClickListener(view -> finish());

        // Both clients are set before any load or restore, so the very first page already passes
        // through AppointmentWebViewClient.
        StringHelper.attachChromeClient(webView);
        this.webView.setWebViewClient(new AppointmentWebViewClient(this, getSupportFragmentManager(), this.progressContainer, this.errorContainer));
        BaseWebView.setupWebView(this.webView, this);

        // A saved bundle wins over pendingState; e.g. after a rotation savedInstanceState holds
        // the history written in onSaveInstanceState, so the URL is not loaded a second time.
        if (savedInstanceState != null || this.pendingState != null) {
            this.webView.restoreState(savedInstanceState != null ? savedInstanceState : this.pendingState);
        } else {
            this.pendingState = new Bundle();
            this.webView.loadUrl(getIntent().getStringExtra("UrlKey"), new HashMap<>());
        }
    }

    /**
     * Not static, so onPageStarted can set the outer activity's reserveReached flag.
     */
    public class AppointmentWebViewClient extends BaseWebView.BaseWebViewClient {

        /**
         * @param context         The context, used for starting intents
         * @param fm              The fragment manager
         * @param progressStub    Progress container
         * @param errorStub       Error container
         */
        public AppointmentWebViewClient(Context context, FragmentManager fm, View progressStub, View errorStub) {
            super(context, fm, progressStub, errorStub);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // The base client gets the first chance, and if it handles the URL nothing below runs.
            if (super.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            // Either custom-scheme URL ends the flow by finishing the context passed in, so this
            // client must be built with an Activity or the cast fails.
            if (url.equals("returncenter://returnCenter") || url.equals("reservecomplete://reservecomplete")) {
                view.stopLoading();
                ((Activity)this.context).finish();
                return true;
            } else  if (url.startsWith("http://www.rental-homes.example/")) {
                CommonUtils.sendScreenView(Screen.INQUIRY_RESERVE_POLICY);
                Intent browserIntent = new Intent();
                browserIntent.setData(Uri.parse(url));
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                browserIntent.setAction(Intent.ACTION_VIEW);
                this.context.startActivity(browserIntent);
                return true;
            }
            // Returning false lets the WebView load every other URL itself.
            return false;
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            // A new page starts without the last one's load error.
            hasError = false;
            // Short-circuit the back button to collapse all the way back to the Inquiry page.
            String path = Uri.parse(url).getPath();
            // Anything after the last semicolon is dropped before comparing; e.g.
            // "/m/app/sp/inquiry/reserve/;sid=1" becomes "/m/app/sp/inquiry/reserve/".
            int semiColon = path.lastIndexOf(";");
            if (semiColon != -1) {
                path = path.substring(0,semiColon);
            }

            // The back path is never shown: its load is stopped and the return skips the flag
            // update below.
            if (path.equals("/m/app/sp/inquiry/reserve/back/")) {
                view.stopLoading();
                view.goBackOrForward(-2); // Collapse Inquiry -> Inquiry Reserve
                return;
            } else if (path.equals("/m/app/sp/inquiry/reserve/")) {
                // Never reset in this class, so once set every later back press leaves the
                // activity.
                reserveReached = true;
            }
        }
    }
}
