/*
 * Shows the stations that match a free-word search and opens the time selection screen for a
 * tapped station. The search condition and word arrive as arguments in onCreate. onActivityCreated
 * either reuses a station list kept in the fragment or starts a loader, and onLoadFinished parses
 * the loader's JSON result into mStationList and a StationListAdapter. Tapping a row replaces this
 * fragment on the back stack. Because the instance keeps its list, coming back rebuilds the view
 * from that list without a new request.
 */
package com.evnebex.app.presentation.view.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.evnebex.app.common.Colors;
import com.evnebex.app.common.parcel.ItemParcelable;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;
import com.evnebex.app.common.request.HttpRequestWrapper;
import com.evnebex.app.common.task.JsonObjectAsyncTaskLoader;
import com.evnebex.app.domain.ga.IGaSendListener;
import com.evnebex.app.domain.ga.Screen;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class StationFreewordListFragment extends BaseListFragment<ItemParcelable>
        implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener, IGaSendListener {

    @BindView(R.id.common_all_count)
    public TextView allCount;
    @BindView(R.id.no_data_text)
    public TextView noDataText;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    public static final String TAG = StationFreewordListFragment.class.getSimpleName();

    /**
     * Set from the arguments on first creation; onCreateLoader and onItemClick call methods on it,
     * so both need it non-null.
     */
    public SearchConditionsParcelable mSearchCondition;
    public String mFreeWord;
    /**
     * Null or empty means no result is kept; in either case onActivityCreated starts the loader.
     */
    public ArrayList<ItemParcelable> mStationList;

    public int colorIndex;

    public Unbinder unbinder;

    /**
     * Builds a GET request from the base path, the condition's query string and the
     * percent-encoded free word, joined by an ampersand; for example, the word "a b" is sent as
     * time_keyword=a%20b.
     */
    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        String url;
        StringBuilder builder = new StringBuilder("https://sp.rental-service.example/m/app/sp/api/time/keyword");
        builder.append(mSearchCondition.toQueryString());
        builder.append("&");
        builder.append("time_keyword");
        builder.append("=");
        builder.append(Uri.encode(mFreeWord));
        url = builder.toString();

        // isValidResponse accepts every nonzero status and ignores errorText. Only status 0
        // changes the no-data text, and that change is posted to the UI thread because views may
        // only be touched there.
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
        requestWrapper.url = url;
        requestWrapper.method = "GET";
        return new JsonObjectAsyncTaskLoader(getActivity(), requestWrapper);
    }

    /**
     * Nothing is released here; the adapter keeps the stations it copied.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the arguments are not read again, so the fields keep the values already in
        // place.
        if (savedInstanceState != null) return;
        Bundle args = getArguments();
        // Without arguments the method returns quietly and leaves both fields null. With
        // arguments, a missing condition or word throws at once instead of failing later in
        // onCreateLoader.
        if (args == null) return;
        mSearchCondition = args.getParcelable("SearchConditionParcelableKey");
        if (mSearchCondition == null) {
            throw new RuntimeException("SearchCondition object is required.");
        }
        mFreeWord = args.getString("FreewordKey");
        if (mFreeWord == null) {
            throw new RuntimeException("Freeword is required.");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle args = new Bundle();
        // The next screen gets the whole station list and the tapped position rather than the
        // single item, plus this screen's id as its origin.
        args.putParcelable("SearchConditionParcelableKey", mSearchCondition.clone());
        args.putParcelableArrayList("StationListParcelableKey", mStationList);
        args.putInt("TransitionFromKey", R.id.search_properties_station);
        args.putInt("ListItemPosition", position);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Adding to the back stack lets the back press or the toolbar arrow return here, with this
        // instance and its station list kept.
        ft.addToBackStack(null);
        ft.replace(R.id.fragment_search_properties, Fragment.instantiate(getActivity(), SpecifyTimeFragment.class.getName(), args), SpecifyTimeFragment.TAG);
        ft.commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A kept non-empty list is shown right away, and only a null or empty list starts loader
        // 121. initLoader reuses an existing loader with that id rather than creating a new one.
        if (mStationList != null && !mStationList.isEmpty()) {
            setListAdapter(new StationListAdapter(getActivity(), mStationList));
        }
        ensureList();
        listView.setOnItemClickListener(this);
        if (mStationList == null || mStationList.isEmpty()) {
            LoaderManager.getInstance(this).initLoader(121, null, this);
        } else {
            // The total is shown here only for a kept list; after a load, onLoadFinished sets it.
            setAllCountText(String.valueOf(mStationList.size()));
            allCount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        JSONObject json = (JSONObject) data;
        // A result whose hash equals mLastHash is not parsed again. A null result leaves
        // mStationList as it is, which may still be null, and the adapter then shows nothing.
        if (json != null && json.hashCode() != mLastHash) {
            mLastHash = json.hashCode();
            // The list is rebuilt from scratch, so each new response fully replaces the earlier
            // stations.
            mStationList = new ArrayList<>();

            try {
                // Each element of stations needs string id and name fields, or JSONException jumps
                // to the catch; for example, two entries give two rows in response order.
                JSONArray stations = json.getJSONArray("stations");
                for (int i = 0; i < stations.length(); i++) {
                    mStationList.add(new ItemParcelable(
                            stations.getJSONObject(i).getString("id"),
                            stations.getJSONObject(i).getString("name")
                    ));
                }
            } catch (JSONException e) {
                Timber.e(e.getMessage());
                // On a parse error the partly filled list is dropped and the empty list is shown.
                // The new hash has already been stored, so the same response will not be parsed
                // again.
                mStationList.clear();
            }
        }

        // The adapter is rebuilt even when nothing was parsed, so a redelivered result still
        // reattaches the list after the view was recreated.
        setListAdapter(new StationListAdapter(getActivity(), mStationList));
        // The count label is made visible only for a nonzero count and is never hidden here, while
        // its text is set for zero too; for example, three stations put common_all_count formatted
        // with "3" into the label.
        if (mAdapter.getCount() != 0) allCount.setVisibility(View.VISIBLE);
        setAllCountText(String.valueOf(mAdapter.getCount()));

        // The list appears with animation only when isResumed() is true.
        if (isResumed()) {
            setListShown(true, true);
        } else {
            setListShown(true, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_properties_station_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ensureList();
        unbinder = ButterKnife.bind(this, view);

        // colorIndex is used to pick the toolbar background, so it must stay a valid index into
        // Colors.rentColors.
        colorIndex = CommonUtils.getSearchTypeId(mSearchCondition);

        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.title_select_station);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The back arrow pops the fragment manager's back stack and returns to the screen that
        // added this one.
        toolbar.setNavigationOnClickListener(v -> getFragmentManager().popBackStack());
        toolbar.setBackgroundResource(Colors.rentColors.get(colorIndex));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are unbound after super.onDestroyView(), so the bound fields are null until onViewCreated
        // binds them again.
        unbinder.unbind();
    }

    /**
     * The screen view is sent on every resume, including when coming back from the time screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        onGaSent();
    }

    /**
     * Needs the views bound, because allCount is null between onDestroyView and onViewCreated.
     */
    public final void setAllCountText(String count) {
        allCount.setText(getResources().getString(R.string.common_all_count, count));
    }

    /**
     * Holds its own list of the station entries; a null list yields an empty adapter rather than
     * an error.
     */
    public static class StationListAdapter extends ArrayAdapter<ItemParcelable> {

        public StationListAdapter(Context context, ArrayList<ItemParcelable> stations) {
            // Resource 0 is never inflated, because getView inflates list_row_station itself.
            super(context, 0);
            if (stations == null) return;

            for (ItemParcelable station : stations) {
                add(station);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StationListViewHolder holder;
            View row = convertView;
            // A recycled row already carries its holder in its tag, so only new rows are inflated
            // and bound.
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                row = inflater.inflate(R.layout.list_row_station, parent, false);
                holder = new StationListViewHolder(row);
                row.setTag(holder);
            } else {
                holder = (StationListViewHolder) row.getTag();
            }
            ItemParcelable station = getItem(position);
            holder.stationName.setText(station.name);
            return row;
        }

        /**
         * Binding fills stationName through the generated binding class for this holder.
         */
        public static class StationListViewHolder {
            @BindView(R.id.fragment_search_properties_station_name)
            public TextView stationName;

            public StationListViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Reports the station selection screen together with the current search condition.
     */
    @Override
    public void onGaSent() {
        CommonUtils.sendScreenView(Screen.SEARCH_TIME_STATION, mSearchCondition);
    }
}
