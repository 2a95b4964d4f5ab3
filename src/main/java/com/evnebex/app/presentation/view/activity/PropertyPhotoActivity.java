/*
 * Shows property photos in a WebView and tracks which photo is on screen through a custom URL the
 * page loads. On a fresh start onCreate reads the photo URI from the intent and loads it; on
 * recreation it restores both the page history and the toolbar counter from the saved Bundle. The
 * inner client intercepts photonum links, updates the counters and the toolbar title, and lets
 * other URLs load normally.
 */
package com.evnebex.app.presentation.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import app.text.StringHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.common.Colors;
import com.evnebex.app.presentation.view.component.BaseWebView;

import java.util.HashMap;

public class PropertyPhotoActivity extends BaseActivity {

  @BindView(R.id.toolbar)
  public Toolbar toolbar;

  @BindView(R.id.web_view)
  public WebView webView;

  @BindView(R.id.common_progress_container)
  public View progressContainer;

  @BindView(R.id.common_failed_container)
  public View errorContainer;

  public Unbinder mUnbinder;

  public Uri mPhotoUrl;

  public int mSearchType;

  public String mTotalPhoto;

  public String mCurrentPhoto;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_property_photo);
    mUnbinder = ButterKnife.bind(this);

    if (savedInstanceState == null) {
      // On recreation this is skipped, and mPhotoUrl, mCurrentPhoto and mTotalPhoto come back
      // through this activity's Icepick class. Missing extras make getParcelable run on null and
      // throw.
      mPhotoUrl = getIntent().getExtras().getParcelable("PropertyPhoroUriKey");
    }

    mSearchType = CommonUtils.getSearchTypeId(mPhotoUrl);

    toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
    toolbar.setNavigationOnClickListener(v -> finish());
    toolbar.setBackgroundResource(Colors.rentColors.get(mSearchType));

    StringHelper.attachChromeClient(webView);
    webView.setWebViewClient(new PropertyPhotoWebViewClient(this, getSupportFragmentManager(),
                                                         progressContainer, errorContainer));
    BaseWebView.setupWebView(webView, this);
    // A fresh start loads the URI. On recreation, restoreState replays the WebView history that
    // onSaveInstanceState wrote into the same Bundle, and the title is rebuilt from the restored
    // counters, e.g. "3 / 12".
    if (savedInstanceState == null) {
      webView.loadUrl(mPhotoUrl.toString(), new HashMap<>());
    } else {
      webView.restoreState(savedInstanceState);
      toolbar.setTitle(String.format("%s / %s", mCurrentPhoto, mTotalPhoto));
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mUnbinder.unbind();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (webView != null) {
      webView.saveState(outState);
    }
  }

  public class PropertyPhotoWebViewClient extends BaseWebView.BaseWebViewClient {

    public PropertyPhotoWebViewClient(Context context, FragmentManager fragmentManager,
                               View progressContainer, View errorContainer) {
      super(context, fragmentManager, progressContainer, errorContainer);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // The base client gets first say; if it consumes the URL, the photo counter check never
      // runs.
      if (super.shouldOverrideUrlLoading(view, url)) {
        return true;
      }
      Uri uri = Uri.parse(url);
      String currentUrl = uri.toString().toLowerCase();
      if (currentUrl.startsWith("photonum://photoNum".toLowerCase())) {
        mTotalPhoto = uri.getQueryParameter("total");
        mCurrentPhoto = uri.getQueryParameter("current");
        String toolbarTitle = String.format("%s / %s", mCurrentPhoto, mTotalPhoto);
        toolbar.setTitle(toolbarTitle);
        return true;
      }

      return false;
    }
  }
}
