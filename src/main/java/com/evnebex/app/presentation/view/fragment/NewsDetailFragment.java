/*
 * Shows a news item's permalink page in a WebView under a toolbar whose back arrow asks the parent
 * fragment to handle back. The news item is read from arguments only on first creation. The page
 * is loaded on first activity creation, and on recreation the WebView is rebuilt from its own
 * saved state instead. The nested client routes taps on links. Search links switch MainActivity to
 * its first tab and apply conditions parsed from the URL. One fixed custom URL switches to the
 * third tab. Every other link is handed to an external viewer.
 */
package com.evnebex.app.presentation.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.text.StringHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evnebex.app.R;
import com.evnebex.app.common.parcel.NewsParcelable;
import com.evnebex.app.common.parcel.SearchConditionsFromUrlParcelable;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;
import com.evnebex.app.presentation.view.activity.MainActivity;
import com.evnebex.app.presentation.view.component.BaseWebView;
import com.evnebex.app.presentation.view.impl.IBackPressed;

import java.util.HashMap;
import java.util.List;

public class NewsDetailFragment extends BaseFragment {
  public static final String TAG = NewsDetailFragment.class.getSimpleName();

  public NewsParcelable mNews;
  public int mListItemPosition;

  @BindView(R.id.toolbar) public Toolbar toolbar;
  @BindView(R.id.web_view) public WebView webView;
  @BindView(R.id.common_progress_container) public View progressContainer;
  @BindView(R.id.common_failed_container) public View errorContainer;

  public Unbinder unbinder;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // When recreated from saved state, the arguments are skipped and this method leaves mNews as
    // it is.
    if (savedInstanceState != null) {
      return;
    }

    Bundle args = getArguments();
    if (args == null) {
      return;
    }

    // A Bundle without a news parcel under this key is rejected, but a missing arguments Bundle
    // only returns, leaving mNews unset.
    mNews = args.getParcelable("NewsParcelableKey");
    if (mNews == null) {
      throw new IllegalArgumentException("NewsParcelable is required.");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_news_detail, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    unbinder = ButterKnife.bind(this, view);

    TextView title = toolbar.findViewById(R.id.toolbar_title);
    title.setText(R.string.news);
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
    // The parent is cast to IBackPressed, so any parent fragment must implement it; with no parent
    // the tap does nothing.
    toolbar.setNavigationOnClickListener(v -> {
      Fragment parentFragment = getParentFragment();
      if (parentFragment != null) {
        ((IBackPressed) parentFragment).handleBackPress();
      }
    });

    FragmentActivity activity = getActivity();
    StringHelper.attachChromeClient(webView);
    // The client constructor forwards only the context, fragment manager and both containers to
    // its base, so the news item and position given here are not kept.
    webView.setWebViewClient(new NewsWebViewClient(activity, mNews, mListItemPosition, getFragmentManager(), progressContainer, errorContainer));
    BaseWebView.setupWebView(webView, activity);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (savedInstanceState == null) {
      Bundle args = getArguments();
      // The list position is taken from arguments only on first creation; on recreation the field
      // keeps its existing value.
      mListItemPosition = args.getInt("ListItemPosition");
      // Loading only on first creation means a recreated fragment shows the restored page and its
      // history rather than reloading the permalink.
      webView.loadUrl(mNews.permalink);
    } else {
      webView.restoreState(savedInstanceState);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // webView is null once onDestroyView has unbound the views, so state saved after that writes
    // nothing for the page.
    if (webView != null) {
      webView.saveState(outState);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // This releases the views bound in onViewCreated; calling it a second time throws
    // IllegalStateException from the binding class.
    unbinder.unbind();
  }

  public static class NewsWebViewClient extends BaseWebView.BaseWebViewClient {
    /**
     * Maps a URL path segment to the search tab view id to select; the first segment found in the
     * map decides.
     */
    public static final HashMap<String, Integer> SEARCH_TAG_IDS;
    static {
      SEARCH_TAG_IDS = new HashMap<String, Integer>() {
        {
          put("area", R.id.search_properties_by_area);
          put("rail", R.id.search_properties_by_rail);
          put("time", R.id.search_properties_by_time);
          put("school", R.id.search_properties_by_school);
          put("map", R.id.search_properties_by_map);
        }
      };
    }

    /**
     * For search links and the searchcenter URL this must be a MainActivity, since it is cast to
     * one.
     */
    public Context context;

    public NewsWebViewClient(Context context, NewsParcelable news, int listItemPosition, FragmentManager fragmentManager, View progressContainer, View errorContainer) {
      super(context, fragmentManager, progressContainer, errorContainer);
      this.context = context;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
      super.onPageFinished(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
      // The base client decides first, and after that every navigation is swallowed while the page
      // is in its error state.
      if (super.shouldOverrideUrlLoading(webView, url)) return true;
      if (hasError) {
        return true;
      }

      Uri uri = Uri.parse(url);
      // お知らせページの各種検索条件の場合
      if (uri.getPath() != null && uri.getPath().startsWith("m/app/sp/search/", 1)) {
        // This stays -1 when no segment names a known tab: /m/app/sp/search/foo gives -1, while
        // /m/app/sp/search/rail/x gives the rail id.
        int searchTabId = -1;
        List<String> paths = uri.getPathSegments();
        for (String segment : paths) {
          if (SEARCH_TAG_IDS.containsKey(segment)) {
            searchTabId = SEARCH_TAG_IDS.get(segment);
            break;
          }
        }

        SearchConditionsParcelable searchConditions = new SearchConditionsParcelable();
        // The whole URL, query included, is parsed into the search conditions.
        searchConditions.loadFromUrl(new SearchConditionsFromUrlParcelable(url));

        // お知らせページの各種検索条件のタブを選択してその条件でタブ一覧を実行する。
        final Bundle args = new Bundle();
        args.putInt("NewsSearchByTag", searchTabId);
        args.putParcelable("SearchConditionParcelableKey", searchConditions);

        MainActivity mainActivity = (MainActivity) context;
        // Tab 0 is selected first and the search is posted to this thread's queue, so it runs
        // after the tab switch has been handled.
        mainActivity.tabHost.setCurrentTab(0);
        new Handler().post(() -> mainActivity.applySearchFromNews(args));
        return true;
      } else if (uri.toString().equals("isearchcenter://searchcenter")) {
        MainActivity mainActivity = (MainActivity) context;
        mainActivity.tabHost.setCurrentTab(2);
        new Handler().post(() -> mainActivity.popCentersBackStack());
        return true;
      } else {
        // Returning true for these links keeps the WebView from loading them itself; they go to
        // whichever app handles ACTION_VIEW for the URI.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        try {
          context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
          // No app handles the link's scheme, so the tap does nothing.
        }
        return true;
      }
    }
  }
}
