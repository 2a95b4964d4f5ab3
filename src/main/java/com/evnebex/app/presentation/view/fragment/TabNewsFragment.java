/*
 * Shows a news list and opens a detail screen for a tapped item inside this fragment.
 * onActivityCreated reuses a kept mNewsList or starts a loader that requests the news JSON with
 * the device id. onLoadFinished parses the items into mNewsList and rebinds the adapter. Details
 * are placed in the child fragment manager, and handleBackPress pops that stack before the
 * parent's.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.common.parcel.NewsParcelable;
import com.evnebex.app.common.request.HttpRequestWrapper;
import com.evnebex.app.common.task.JsonObjectAsyncTaskLoader;
import com.evnebex.app.domain.ga.Screen;
import com.evnebex.app.presentation.Leopalace;
import com.evnebex.app.presentation.view.adapter.NewsAdapter;
import com.evnebex.app.presentation.view.impl.IBackPressed;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TabNewsFragment extends BaseListFragment<NewsParcelable>
        implements LoaderManager.LoaderCallbacks, IBackPressed, AdapterView.OnItemClickListener {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.no_data_text)
    public TextView noDataText;
    public static final String TAG = TabNewsFragment.class.getSimpleName();

    /**
     * Keys are item positions 0 to n-1. Null means nothing has loaded yet, while an empty array
     * counts as loaded and does not trigger a new request.
     */
    public SparseArray<NewsParcelable> mNewsList;

    public Unbinder unbinder;

    /**
     * Sends the getAndroidId value as the uuid parameter. Any nonzero status is accepted, and only
     * status 0 replaces the no-data text, with the change posted to the UI thread.
     */
    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        HashMap<String, String> query = new HashMap<>();
        query.put("uuid", Leopalace.instance.getAndroidId());

        HttpRequestWrapper requestWrapper = new HttpRequestWrapper() {
            @Override
            public void onRequestFailed(int statusCode) {
                // Status 0 means the connection could not be made
                if (statusCode == 0) {
                    getActivity().runOnUiThread(() ->
                            noDataText.setText(R.string.common_network_connection_failed));
                }
            }

            @Override
            public boolean isValidResponse(int statusCode, String errorText) {
                return statusCode != 0;
            }
        };
        requestWrapper.url = "https://sp.rental-service.example/m/app/sp/api/news/";
        requestWrapper.method = "GET";
        requestWrapper.params = query;
        return new JsonObjectAsyncTaskLoader(getActivity(), requestWrapper);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mNewsList != null) {
            setListAdapter(new NewsAdapter(getActivity(), mNewsList));
        }
        ensureList();
        listView.setOnItemClickListener(this);
        // Only null starts loader 200, so an empty kept array is shown as it is.
        if (mNewsList == null) {
            LoaderManager.getInstance(this).initLoader(200, null, this);
        }
    }

    @Override
    public boolean handleBackPress() {
        // Back is consumed when either fragment manager can pop an entry, and the child one is tried first.
        return getChildFragmentManager().popBackStackImmediate() || getFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail screen gets the adapter's item at the tapped position together with the
        // position itself.
        Bundle args = new Bundle();
        args.putInt("ListItemPosition", position);
        args.putParcelable("NewsParcelableKey", mAdapter.getItem(position));
        // The detail screen is added to the child manager, and the same manager handles back in
        // handleBackPress.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack(null);
        ft.replace(R.id.fragment_tab_news, Fragment.instantiate(getActivity(), NewsDetailFragment.class.getName(), args), NewsDetailFragment.TAG);
        ft.commit();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        JSONObject json = (JSONObject) data;
        if (json != null) {
            // For a new response, items are appended at keys equal to their array index in the
            // existing array. SparseArray.append with a key not above the largest present acts
            // like put, so a second response overwrites keys 0 to n-1.
            if (json.hashCode() != mLastHash) {
                try {
                    if (mNewsList == null) mNewsList = new SparseArray<>();
                    JSONArray newsArray = json.getJSONArray("items");
                    for (int i = 0; i < newsArray.length(); i++) {
                        mNewsList.append(i, new NewsParcelable(newsArray.getJSONObject(i)));
                    }
                    // mLastHash is stored only after the whole array has parsed, so a failed
                    // response is parsed again if it is delivered again, while entries added
                    // before the failure stay in the list.
                    mLastHash = json.hashCode();
                } catch (JSONException e) {
                    Timber.e(e.getMessage());
                }
            }
        }

        // Rebuilt on every delivery, including null or repeated results, so the list reappears
        // after the view was recreated.
        setListAdapter(new NewsAdapter(getActivity(), mNewsList));

        if (isResumed()) {
            setListShown(true, true);
        } else {
            setListShown(true, false);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ensureList();
        unbinder = ButterKnife.bind(this, view);

        // Only the title is set; unlike the station screen, no navigation arrow is added.
        TextView title = toolbar.findViewById(R.id.toolbar_title);

        title.setText(R.string.news);
    }

    @Override
    public void onDestroyView() {
        // After unbind the bound fields stay null until onViewCreated binds the new view.
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen view is sent on each resume.
        CommonUtils.sendScreenView(Screen.ST);
    }
}
