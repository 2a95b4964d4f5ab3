/*
 * Lists the cities for a search condition so the user can tick areas to add to it or remove from
 * it. onActivityCreated picks single or multiple choice from the transition id. It then either
 * builds the adapter from a cached city list or starts loader 103, whose onCreateLoader sends a
 * GET carrying the condition's query string. onLoadFinished turns the JSON into the city list and
 * shows it. Taps go to onItemClick, which edits the shared search condition in place.
 */
package com.evnebex.app.presentation.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.evnebex.app.R;
import com.evnebex.app.common.parcel.AreaListParcelable;
import com.evnebex.app.common.parcel.ItemParcelable;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;
import com.evnebex.app.common.request.HttpRequestWrapper;
import com.evnebex.app.common.task.JsonObjectAsyncTaskLoader;
import com.evnebex.app.presentation.view.adapter.AreaListAdapter;

import org.json.JSONObject;

public abstract class AreaListFragment extends BaseListFragment<ItemParcelable> implements
        LoaderManager.LoaderCallbacks,
        AdapterView.OnItemClickListener {

    /**
     * Row layout for each screen the list can be opened from: the area search uses list_row_area2
     * and both map screens use list_row_area.
     */
    public static final SparseIntArray LAYOUT_BY_TRANSITION = new SparseIntArray() {{
        put(R.id.search_properties_by_area, R.layout.list_row_area2);
        put(R.id.search_properties_by_map, R.layout.list_row_area);
        put(R.id.search_properties_in_map_area, R.layout.list_row_area);
    }};

    /**
     * Must be set before onActivityCreated on a first launch; onItemClick edits its areas
     * directly, so any holder of the same object sees the selection.
     */
    public SearchConditionsParcelable mSearchCondition;

    public AreaListParcelable mCityList;

    /**
     * Expected to be one of the ids in LAYOUT_BY_TRANSITION; 0 means unset and makes a first
     * launch throw.
     */
    public int  mTransitionFrom;

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {

        final HttpRequestWrapper request = new HttpRequestWrapper() {

            @Override
            public boolean isValidResponse(int httpStatus, String errorMsg) {
                // Any nonzero status hands its text on, so only status 0 goes on to onRequestFailed.
                return httpStatus != 0;
            }

            @Override
            public void onRequestFailed(int httpStatus) {
                if (httpStatus != 0) {
                    return;
                }
                // Both are read before posting, so when the fragment has no activity or view the
                // message is dropped; the update runs on the UI thread, where view changes must
                // happen.
                final Activity activity = AreaListFragment.this.getActivity();
                final View v = AreaListFragment.this.getView();
                if (activity != null && v != null) {
                    activity.runOnUiThread(() -> {
                        final TextView networkError = v.findViewById(R.id.no_data_text);
                        networkError.setText(R.string.common_network_connection_failed);
                    });
                }
            }
        };

        // Build url by search condition
        final StringBuilder sb = new StringBuilder("https://sp.rental-app.example/m/app/sp/api/area/city/");
        // The path is the base address followed by toQueryString(), so the search condition
        // decides the whole query.
        sb.append(mSearchCondition.toQueryString());

        request.url = sb.toString();
        request.method = "GET";

        return new JsonObjectAsyncTaskLoader(getActivity(), request);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These checks apply only on a first launch; after recreation the values are expected to
        // come from the restored state.
        if (savedInstanceState == null) {
            if (mSearchCondition == null) {
                throw new RuntimeException("SearchCondition object is required.");
            }

            if (mTransitionFrom == 0) {
                throw new RuntimeException("Transition from is required.");
            }
        }

        // Map screens allow one city at a time; other screens allow several.
        if (!isMapTransition()) {
            ensureList();
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        } else {
            ensureList();
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }

        // A city list kept from an earlier load or from restored state is shown directly, with no
        // request.
        if (mCityList != null) {
            setListAdapter(new AreaListAdapter(getActivity(),
                    LAYOUT_BY_TRANSITION.get(mTransitionFrom),
                    mCityList,
                    mSearchCondition));
        } else {
            LoaderManager.getInstance(this).initLoader(103, null, this);
        }
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Example: tapping an area not yet in the condition adds it, and tapping it again removes
        // it, leaving the condition as it was.
        final ItemParcelable area = (ItemParcelable) adapterView.getItemAtPosition(position);

        if (mSearchCondition.containsArea(area)) {
            mSearchCondition.removeItem(mSearchCondition.areas, area);
        } else {
            mSearchCondition.addArea(area);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object result) {
        JSONObject json = (JSONObject) result;
        // A result with the same hashCode as the last one keeps the current mCityList, but the
        // adapter below is rebuilt either way.
        if (json != null && mLastHash != json.hashCode()) {
            mCityList = new AreaListParcelable(json);
            mLastHash = json.hashCode();
        }

        setListAdapter(new AreaListAdapter(getActivity(),
                LAYOUT_BY_TRANSITION.get(mTransitionFrom),
                mCityList,
                mSearchCondition));

        // Whether the list appears with animation depends on isResumed().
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
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * True only for the two map transitions; the area search and any other id count as list
     * transitions.
     */
    public boolean isMapTransition() {
        return mTransitionFrom == R.id.search_properties_by_map
                || mTransitionFrom == R.id.search_properties_in_map_area;
    }

}
