package com.evnebex.app.presentation.view.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.text.StringHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.common.parcel.SearchConditionsFromUrlParcelable;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;
import com.evnebex.app.common.request.HttpRequest;
import com.evnebex.app.domain.ga.Screen;
import com.evnebex.app.presentation.Leopalace;
import com.evnebex.app.presentation.view.component.BaseWebView;
import com.evnebex.app.presentation.view.impl.IForceReload;

import icepick.State;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class FavoriteSearchConditionsFragment extends BaseFragment implements IForceReload {
    /**
     * Set only by onActivityCreated on first creation; forceReload builds its own URL and leaves
     * this untouched.
     */
    @State public String mUrl;
    @State public boolean mDeleteEnable = false;
    @BindView(R.id.toolbar) public Toolbar toolbar;
    @BindView(R.id.web_view) public WebView webView;
    @BindView(R.id.common_progress_container) public View progressContainer;
    @BindView(R.id.common_failed_container) public View errorContainer;
    public static final String TAG = FavoriteSearchConditionsFragment.class.getSimpleName();
    /**
     * Created in onViewCreated and released in onDestroyView; between those two calls the bound
     * view fields are null.
     */
    public Unbinder unbinder;

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls webView, which is what the null checks in forceReload and
        // onSaveInstanceState rely on.
        unbinder.unbind();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run first, because toolbar, webView and both containers stay null until the binding
        // assigns them.
        unbinder = ButterKnife.bind(this, view);
        
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.title_favorite_search_conditions);
        toolbar.inflateMenu(R.menu.menu_favorite_search_conditions);
        // Only the delete item is consumed; returning false for other items leaves them to default
        // handling.
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.delete_search_conditions) {
                webView.loadUrl("javascript:deleteConditions();");
                return true;
            }
            return false;
        });

        FragmentActivity activity = getActivity();
        StringHelper.attachChromeClient(webView);
        // The client gets both containers so that it can show progress and failure states for page
        // loads.
        webView.setWebViewClient(new FavoriteSearchConditionsWebViewClient(activity, getChildFragmentManager(), progressContainer, errorContainer));
        BaseWebView.setupWebView(webView, activity);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null bundle means first creation, so the list is loaded fresh; otherwise the WebView's
        // history saved by onSaveInstanceState is restored instead of reloading.
        if (savedInstanceState == null) {
            // The device's Android id goes in as the uuid query parameter, which keys the saved
            // conditions to this device.
            mUrl = HttpRequest.buildUrl("https://sp.housing.example/m/app/sp/search/condition/flatappList", "uuid", Leopalace.instance.getAndroidId());
            webView.loadUrl(mUrl, new HashMap<>());
        } else {
            webView.restoreState(savedInstanceState);
        }
    }

    /**
     * Reloads only when no bundle is given or the bundle asks for it with ForceLoadKey set to
     * true; other bundles leave the page as it is. Without a view (the user has left the screen)
     * nothing is loaded: the view made on return loads the list itself.
     */
    @Override public void forceReload(Bundle savedInstanceState) {
        if (webView != null && (savedInstanceState == null || savedInstanceState.getBoolean("ForceLoadKey", false))) {
            String url = HttpRequest.buildUrl("https://sp.housing.example/m/app/sp/search/condition/flatappList", "uuid", Leopalace.instance.getAndroidId());
            webView.loadUrl(url, new HashMap<>());
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_favorite_favorite_search_conditions, container, false);
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Sends a screen view each time the fragment becomes visible to the user, not only once.
        if (isVisibleToUser) {
            CommonUtils.sendScreenView(Screen.SEARCH_CONDITION);
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        // Guarded because the bound WebView is nulled in onDestroyView, while state can still be
        // saved after the view is gone.
        if (webView != null) {
            webView.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Non-static so that it can reach mDeleteEnable, getActivity, getFragmentManager and
     * forceReload of the enclosing fragment.
     */
    public class FavoriteSearchConditionsWebViewClient extends BaseWebView.BaseWebViewClient {
        public FavoriteSearchConditionsWebViewClient(Context context, FragmentManager fragmentManager, View progressContainer, View onErrorContainer) {
            super(context, fragmentManager, progressContainer, onErrorContainer);
        }

        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The base client gets the first say; once its hasError flag is set, every further
            // navigation is swallowed here.
            if (super.shouldOverrideUrlLoading(view, url)) return true;
            if (hasError) return true;
            
            Uri uri = Uri.parse(url);
            String urlPath = uri.getPath();
            // Only the path prefix is compared, so host and query do not matter; the full URL,
            // including its query, is then parsed into search conditions.
            if (urlPath.startsWith(Uri.parse("https://sp.housing.example/m/app/sp/search/result/flatappIndex").getPath())) {
                SearchConditionsParcelable searchConditions = new SearchConditionsParcelable();
                searchConditions.loadFromUrl(new SearchConditionsFromUrlParcelable(url));

                Bundle args = new Bundle();
                args.putParcelable("SearchConditionParcelableKey", searchConditions);
                // A resource id is used as the marker for the screen that the result list was
                // opened from.
                args.putInt("TransitionFromKey", R.id.search_properties_from_saved_condition);

                FragmentTransaction ft = fragmentManager.beginTransaction();
                // Adding to the back stack lets Back return from the result list to this
                // conditions page.
                ft.addToBackStack(null);
                ft.replace(R.id.fragment_favorite_search_conditions, Fragment.instantiate(context, PropertiesInWebViewFragment.class.getName(), args), PropertiesInWebViewFragment.TAG);
                ft.commit();

                return true;
            } else if (uri.toString().startsWith("deleteconditions://deleteconditions")) {
                String idstr = uri.getQueryParameter("id");
                // An empty id list (nothing ticked) gives no ids, so the select-something message
                // shows; a missing id parameter makes idstr null and throws here.
                String[] ids = idstr.isEmpty() ? new String[0] : idstr.split(",");
                if (ids != null && ids.length != 0) {
                    // Shows a progress dialog, sends one delete request per id in order off the
                    // main thread, and then dismisses the dialog and reloads the list.
                    new AsyncTask<Void, Void, Void>() {
                        private CustomDialogFragment progressDialog;

                        @Override protected void onPreExecute() {
                            CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
                            builder.layout = R.layout.custom_progress_dialog;
                            progressDialog = builder.build();
                            // The dialog uses this fragment's own fragment manager, not the child
                            // manager that the client was given.
                            progressDialog.show(FavoriteSearchConditionsFragment.this.getFragmentManager(), "DeleteFavoriteSearchConditionsTag");
                        }

                        @Override protected Void doInBackground(Void... voids) {
                            // For example, id "3,7" sends two requests, id=3 and then id=7, each
                            // with the device uuid; a failed request is logged and the loop goes
                            // on to the next id.
                            for (String id : ids) {
                                Map<String, String> params = new HashMap<>();
                                params.put("uuid", Leopalace.instance.getAndroidId());
                                params.put("id", id);

                                HttpRequest request;
                                try {
                                    request = new HttpRequest(HttpRequest.buildUrl("https://sp.housing.example/m/app/sp/api/newRoomCount/newappDelete", params), "GET");
                                    request.headers(new HashMap<String, String>());
                                    // The response code is read and then discarded, so the outcome
                                    // of each deletion is not checked.
                                    request.getResponseCode();
                                } catch (HttpRequest.HttpRequestException e) {
                                    Timber.e(e.getMessage());
                                }
                            }
                            return null;
                        }

                        @Override protected void onPostExecute(Void aVoid) {
                            progressDialog.dismiss();
                            // A null bundle counts as a forced reload in forceReload, so the page
                            // reflects the deletions.
                            FavoriteSearchConditionsFragment.this.forceReload(null);
                        }
                    }.execute();
                } else {
                    CommonUtils.showToast(getActivity(), R.string.select_delete_favorite_search_condition);
                }

                // Both branches return true, so the WebView itself does not try to load the
                // custom-scheme URL.
                return true;
            } else if (uri.toString().startsWith("nocheckflg://noCheckFlg")) {
                String flg = uri.getQueryParameter("flg");
                // Any flg value other than "false", for example "true", sets mDeleteEnable to
                // false.
                mDeleteEnable = flg.equals("false");
                return true;
            }

            // All other URLs load normally inside the WebView.
            return false;
        }

        @Override public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }
}
