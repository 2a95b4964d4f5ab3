/*
 * Shows the detail page of the first property returned by a saved-article list request.
 * onCreateLoader builds a GET keyed by the device's Android id. onLoadFinished flattens the
 * returned groups into mPropertyList and loads the first entry's detail URL into the WebView, and
 * forceReload restarts the same loader 300 to refresh. After recreation, onActivityCreated reloads
 * the first restored entry directly instead of asking the server again. Failures and empty results
 * replace the page wrapper with the failure panel through showError.
 */
package com.evnebex.app.presentation.view.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.common.parcel.PropertyParcelable;
import com.evnebex.app.common.request.HttpRequestWrapper;
import com.evnebex.app.common.task.JsonObjectAsyncTaskLoader;
import com.evnebex.app.domain.ga.Screen;
import com.evnebex.app.presentation.Leopalace;
import com.evnebex.app.presentation.view.impl.IBackPressed;
import com.evnebex.app.presentation.view.impl.IForceReload;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class BrowsedPropertiesDetailFragment extends PropertyDetailFragment
        implements LoaderManager.LoaderCallbacks,
        IBackPressed,
        IForceReload {
    
    public static final String TAG = BrowsedPropertiesDetailFragment.class.getSimpleName();

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    
    /**
     * Hash of the last handled JSON result; a result with the same hash is not parsed again.
     */
    public int mLastHash;
    /**
     * Null until the first result or a restore, and empty when the server returned no items.
     */
    public ArrayList<PropertyParcelable> mPropertyList;


    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {

        final HashMap<String, String> params = new HashMap<>();
        // 'uuid' is the Android id taken from the shared application instance and 'kbn' is fixed
        // at "2"; both are sent with the GET.
        params.put("uuid", Leopalace.instance.getAndroidId());
        params.put("kbn", "2");

        HttpRequestWrapper request = new HttpRequestWrapper() {
            @Override
            public boolean isValidResponse(int httpStatus, String errorMsg) {
                // Any nonzero status hands its text on; onRequestFailed then shows the connection
                // error only for status 0.
                return httpStatus != 0;
            }

            @Override
            public void onRequestFailed(int httpStatus) {
                if (httpStatus != 0) {
                    return;
                }
                // Without an activity the error is dropped; otherwise showError runs on the UI
                // thread, where view changes must happen.
                final Activity activity = BrowsedPropertiesDetailFragment.this.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> showError(R.id.properties_webview_wrapper, R.string.common_network_connection_failed));
                }
            }
        };

        request.url = "https://sp.rental-app.example/m/app/sp/api/articleSave/list";
        request.method = "GET";
        request.params = params;

        return new JsonObjectAsyncTaskLoader(getActivity(), request);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setup toolbar
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.title_browse_history_property_detail);

        // Init webview
        setupWebView();

        // Needs both a saved bundle and a non-empty restored list; a fresh start or an empty list
        // goes through the loader instead.
        if (savedInstanceState != null && mPropertyList != null && !mPropertyList.isEmpty()) {
            mDetailUrl = Uri.parse(mPropertyList.get(0).detailUrl);
            // This reload carries the "&reserveButtonFlg=1" suffix, as the one in onLoadFinished.
            webView.loadUrl(mDetailUrl.toString() + "&reserveButtonFlg=1", new HashMap<>());
        } else {
            // initLoader reuses a loader with id 300 that is still alive, so its last result can
            // come back without a new request.
            LoaderManager.getInstance(this).initLoader(300, null, this);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object result) {
        JSONObject json = (JSONObject) result;

        // A null or repeated result skips parsing, and the code below then works with whatever
        // list is already held.
        if (json != null && json.hashCode() != mLastHash) {
            mPropertyList = new ArrayList<>();
            try {
                JSONArray jdata = json.getJSONArray("articles");
                for (int i = 0, len = jdata.length(); i < len; i++) {

                    // Add visit time index to items
                    JSONObject entry = jdata.getJSONObject(i);
                    String viewingTime = null;
                    // Only entries with "data" carry a viewing time, and it is stored as "date" on
                    // the first item of that entry alone, because viewingTime is cleared after one
                    // use. Example: an entry with data and three items gives three
                    // PropertyParcelables, and only the first has a date.
                    if (entry.has("data")) {
                        viewingTime = entry.getString("data");
                    }

                    JSONArray jItems = entry.getJSONArray("items");
                    for (int j = 0, len2 = jItems.length(); j < len2; j++) {
                        JSONObject item = jItems.getJSONObject(j);

                        if (viewingTime != null) {
                            item.put("date", viewingTime);
                            viewingTime = null;
                        }
                        mPropertyList.add(new PropertyParcelable(item));
                    }
                }
            } catch (JSONException e) {
                // A malformed entry stops parsing, but items added before it stay in mPropertyList
                // and are still shown.
                Timber.e(e.getMessage());
            }
        }

        // With no list at all, as when the first result is null, nothing on screen changes.
        if (mPropertyList != null) {
            if (mPropertyList.size() > 0) {
                mDetailUrl = Uri.parse(mPropertyList.get(0).detailUrl);
                // An earlier empty list put its message in the page's place.
                getView().findViewById(R.id.properties_webview_wrapper).setVisibility(View.VISIBLE);
                webView.loadUrl(mDetailUrl.toString() + "&reserveButtonFlg=1", new HashMap<>());
            } else {
                showError(R.id.properties_webview_wrapper, R.string.no_data);
            }
        }
    }

    /**
     * Hides the view with the given id, shows errorContainer and puts the message resource into
     * its text; does nothing when the fragment has no view.
     */
    public void showError(int id, int msg) {
        final View v = getView();
        if (v == null) {
            return;
        }

        if (v.findViewById(id).getVisibility() != View.GONE) {
            v.findViewById(id).setVisibility(View.GONE);
        }
        errorContainer.setVisibility(View.VISIBLE);
        ((TextView)v.findViewById(R.id.common_failed_text)).setText(msg);
    }
    
    /**
     * Sets the same title that onActivityCreated sets directly.
     */
    @Override
    public void setupToolbar() {
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.title_browse_history_property_detail);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browsed_properties_detail_webview, container, false);
    }

    @Override
    public void forceReload(Bundle args) {
        // Only a true "ForceLoadKey" triggers a reload; restartLoader discards the current loader
        // and sends a fresh request, whose result reaches onLoadFinished.
        if (args.getBoolean("ForceLoadKey", false)) {
            LoaderManager.getInstance(this).restartLoader(300, null, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls setHasOptionsMenu(true) on every creation; the setUserVisibleHint override sends the
        // analytics screen event only when the state is true.
        setHasOptionsMenu(true);
    }

    @Override
    public void setUserVisibleHint(boolean state) {
        super.setUserVisibleHint(state);

        if (state) {
            CommonUtils.sendScreenView(Screen.LAST_HISTORY);
        }
    }
}
