/*
 * Shows a convenience print web page in a WebView under a toolbar whose close button finishes the
 * activity. On a fresh start the page must arrive in the intent extras as a Uri under
 * "ConveniencePrintUriKey"; after recreation the WebView's history is restored from the saved
 * bundle instead. mConveniencePrintUrl and mCurrentPhoto are the two fields its Icepick injector
 * saves. The nested client sends mailto: links to a mail app and leaves every URL its base class
 * does not handle to the WebView.
 */
package com.evnebex.app.presentation.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import app.text.StringHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evnebex.app.R;
import com.evnebex.app.presentation.view.component.BaseWebView;

import java.util.HashMap;

public class ConveniencePrintActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.web_view)
    public WebView webView;
    @BindView(R.id.common_progress_container)
    public View progressContainer;
    @BindView(R.id.common_failed_container)
    public View errorContainer;

    /**
     * Assigned here only on a fresh start, from the intent; on recreation it is left to the
     * saved-state path in BaseActivity.onCreate.
     */
    public Uri mConveniencePrintUrl;
    public String mCurrentPhoto;

    /**
     * Set by ButterKnife.bind in onCreate; onDestroy calls unbind on it, which clears the bound
     * view fields.
     */
    public Unbinder unbinder = null;

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped once unbind has cleared the field; otherwise the WebView history goes into the
        // bundle onCreate later restores from.
        if (this.webView != null) {
            this.webView.saveState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unbinder.unbind();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convenience_print);

        this.unbinder = ButterKnife.bind(this);

        // The close button sits inside the toolbar's own layout, so it is found by id instead of
        // being bound.
        View closeButton = this.toolbar.findViewById(R.id.close_convenience_print);
        closeButton.setOnClickListener(view -> finish());

        StringHelper.attachChromeClient(this.webView);
        this.webView.setWebViewClient(new ConvenienceWebViewClient(this, getSupportFragmentManager(),
                this.progressContainer, this.errorContainer));
        BaseWebView.setupWebView(this.webView, this);

        // E.g. first launch reads the Uri extra and loads it; after a rotation the saved bundle
        // exists, so the extra is not read again and the WebView restores its pages.
        if (savedInstanceState == null) {
            Bundle passedBundle = getIntent().getExtras();
            // getExtras() must be non-null here; a missing Uri extra becomes the
            // IllegalArgumentException below rather than a load of a null URL.
            this.mConveniencePrintUrl = passedBundle.getParcelable("ConveniencePrintUriKey");
            if (this.mConveniencePrintUrl == null) {
                throw new IllegalArgumentException("Convenience Uri is required.");
            }
            this.webView.loadUrl(this.mConveniencePrintUrl.toString(), new HashMap<>());
        } else {
            this.webView.restoreState(savedInstanceState);
        }
    }

    /**
     * Opens mailto: links in a mail app.
     */
    public static class ConvenienceWebViewClient extends BaseWebView.BaseWebViewClient {
        public ConvenienceWebViewClient(Context context, FragmentManager fragmentManager, View progressContainer, View errorContainer) {
            super(context, fragmentManager, progressContainer, errorContainer);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            // The base client gets the first chance; a mailto: link then becomes an ACTION_SENDTO
            // intent carrying the whole mailto URI as its data.
            if (super.shouldOverrideUrlLoading(view, urlString)) {
                return true;
            } else if (urlString.startsWith("mailto:")) {
                Uri target = Uri.parse(urlString);
                Intent mailtoIntent = new Intent(Intent.ACTION_SENDTO, target);
                this.context.startActivity(mailtoIntent);
                return true;
            }

            // Returning false lets the WebView load every remaining URL itself.
            return false;
        }
    }

}
