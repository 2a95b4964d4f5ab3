/*
 * Lets the user pick a station near a chosen school and a maximum travel time, then opens web view
 * property results. The station list comes from the arguments, from saved state, or from loader
 * 122, whose JSON stations array is parsed into ItemParcelable entries. showStationList fills the
 * two spinners and wires the search button. showStationList, showNoData and onCreateLoader switch
 * between the list, progress and no-data panels. Views are bound in onViewCreated before any
 * loader callback touches them.
 */
package com.evnebex.app.presentation.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import com.evnebex.app.presentation.view.component.SearchButtonView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SpecifyTimeFragment
        extends BaseFragment
        implements LoaderManager.LoaderCallbacks<JSONObject>, IGaSendListener {

    public static final String TAG = SpecifyTimeFragment.class.getSimpleName();

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.select_list_items)
    public Spinner selectListItemSpinner;

    @BindView(R.id.select_time_spinner)
    public Spinner selectTimeSpinner;

    @BindView(R.id.specify_time_list_wrapper)
    public View specifyTimeListWrapper;

    @BindView(R.id.common_progress_container)
    public View progressContainer;

    @BindView(R.id.no_data_wrapper)
    public View noDataWrapper;

    @BindView(R.id.no_data_text)
    public TextView noDataText;

    @BindView(R.id.common_search)
    public SearchButtonView search;

    /**
     * Maps a time spinner position to minutes, e.g. index 4 is 30: steps of 5 up to 20, then steps
     * of 10 up to 120.
     */
    public static final SparseIntArray minutesByIndex = new SparseIntArray() {
        {
            put(0, 5);
            put(1, 10);
            put(2, 15);
            put(3, 20);
            put(4, 30);
            put(5, 40);
            put(6, 50);
            put(7, 60);
            put(8, 70);
            put(9, 80);
            put(10, 90);
            put(11, 100);
            put(12, 110);
            put(13, 120);
        }
    };

    public Unbinder unbinder;

    public SearchConditionsParcelable mSearchCondition;

    public int mTransitionFrom;
    /**
     * Spinner positions that showStationList applies to the time and station spinners.
     */
    public int mSelectedTime;
    public int mSelectedStation;
    public int mLastHash;

    public int contract;

    public ArrayList<ItemParcelable> mStationList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // 状態復元時は引数を読まない
            return;
        }

        Bundle arguments = getArguments();
        if (arguments == null) {
            // 引数がない場合は何もしない
            return;
        }

        mSearchCondition = arguments.getParcelable("SearchConditionParcelableKey");
        mTransitionFrom = arguments.getInt("TransitionFromKey");

        if (mSearchCondition == null) {
            throw new RuntimeException("SearchCondition object is required.");
        }

        if (mTransitionFrom == 0) {
            throw new RuntimeException("TransitionFrom object is required.");
        }

        // On a fresh create the field is still null here, so the argument list is read if one was
        // passed.
        if (mStationList == null) {
            mStationList = arguments.getParcelableArrayList("StationListParcelableKey");
        }

        // A missing ListItemPosition gives 0, which selects the first station.
        mSelectedStation = arguments.getInt("ListItemPosition");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_time_more, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        contract = CommonUtils.getSearchTypeId(mSearchCondition);
        unbinder = ButterKnife.bind(this, view);

        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.title_time_specify);
        // Here the toolbar and the search button are used without null checks, so this layout must
        // contain both.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener((v) -> {
            getFragmentManager().popBackStack();
        });
        toolbar.setBackgroundResource(Colors.rentColors.get(contract));

        search.setContract(contract);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A list from arguments or saved state is shown at once; otherwise a school is required,
        // because its id goes into the request URL.
        if (mStationList != null) {
            showStationList();
        } else {

            if (mSearchCondition.school == null) {
                throw new IllegalArgumentException("School is required to get Station list.");
            }

            // 駅一覧のローダーID
            LoaderManager.getInstance(this)
                         .initLoader(122, null, this);
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        // institutionNo is joined to the condition's query string with '&'.
        String url = "https://sp.rental-homes.example/m/app/sp/api/time/institution" + mSearchCondition.toQueryString() + "&" + "institutionNo" + "=" + mSearchCondition.school.id;

        //ローディング

        noDataWrapper.setVisibility(View.GONE);
        // The no-data and list panels are hidden while loading; the progress panel is left as it
        // is.
        specifyTimeListWrapper.setVisibility(View.GONE);

        HttpRequestWrapper wrapper = new HttpRequestWrapper() {
            @Override
            public void onRequestFailed(int statusCode) {
                // 0 は通信できなかった場合
                if (statusCode != 0) return;
                SpecifyTimeFragment.this.getActivity().runOnUiThread(() -> {
                    showNoData(R.string.common_network_connection_failed);
                });
            }

            @Override
            public boolean isValidResponse(int statusCode, String response) {
                // Any non-zero status passes; only 0, no connection, is treated as a failed
                // response.
                return statusCode != 0;
            }
        };

        wrapper.url = url;
        wrapper.method = "GET";

        return new JsonObjectAsyncTaskLoader(getActivity(), wrapper);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject json) {
        // A null response or a repeated hash changes nothing, and the panels stay as they were.
        if (json != null && mLastHash != json.hashCode()) {
            mStationList = new ArrayList<>();
            try {
                JSONArray array = json.getJSONArray("stations");

                int size = array.length();
                // An empty stations array shows not-found; the hash is still recorded and the
                // empty list skips showStationList.
                if (size == 0) {
                    showNoData(R.string.search_not_found);
                } else {
                    for (int i = 0; i < size; i++) {
                        // Each entry needs string id and name fields; a missing one throws a
                        // JSONException and is handled below.
                        mStationList.add(new ItemParcelable(
                                array.getJSONObject(i)
                                     .getString("id"),
                                array.getJSONObject(i)
                                     .getString("name")
                        ));
                    }
                }
            } catch (JSONException e) {
                // A malformed entry is logged, the partly filled list is dropped and the not-found
                // message shown.
                Timber.d(e.getMessage());
                mStationList = null;
                showNoData(R.string.search_not_found);
                return;
            }

            // The hash is recorded only after an error-free parse, so a malformed response is
            // parsed again if it is delivered again.
            mLastHash = json.hashCode();

            if (!mStationList.isEmpty()) {
                showStationList();
            }
        }
    }

    public final void showStationList() {
        FragmentActivity activity = getActivity();

        specifyTimeListWrapper.setVisibility(View.VISIBLE);
        noDataWrapper.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);

        selectListItemSpinner.setAdapter(new StationSpinnerAdapter(activity, mStationList));
        // setSelection runs after setAdapter, because the position refers to the new adapter's
        // items.
        selectListItemSpinner.setSelection(mSelectedStation);

        // The time labels come from a string array resource, and mSelectedTime is a position in
        // that array.
        selectTimeSpinner.setAdapter(new ArrayAdapter<CharSequence>(activity, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.search_properties_conditions_time_max)));
        selectTimeSpinner.setSelection(mSelectedTime);

        search.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putParcelable("SearchConditionParcelableKey", mSearchCondition.clone());
            bundle.putInt("TransitionFromKey", mTransitionFrom);

            // The transaction goes onto the back stack without a name and always opens the web
            // view results, whatever mTransitionFrom is.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.fragment_search_properties,
                    Fragment.instantiate(getActivity(), PropertiesInWebViewFragment.class.getName(), bundle),
                    PropertiesInWebViewFragment.TAG);
            transaction.commit();
        });
    }

    public static class StationSpinnerAdapter extends ArrayAdapter<ItemParcelable> {

        public StationSpinnerAdapter(Context context, ArrayList<ItemParcelable> items) {
            // The base adapter is created empty and filled item by item from the list.
            super(context, android.R.layout.simple_spinner_dropdown_item);

            for (int i = 0; i < items.size(); i++) {
                add(items.get(i));
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row's text1 is set to the item's name instead of the adapter's default text.
            View view = super.getView(position, convertView, parent);
            ItemParcelable item = getItem(position);

            ((CheckedTextView) view.findViewById(android.R.id.text1)).setText(item.name);

            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            ItemParcelable item = getItem(position);

            ((CheckedTextView) view.findViewById(android.R.id.text1)).setText(item.name);

            return view;
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws on a second call, so this relies on one bind per view.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onGaSent();
    }

    @Override
    public void onGaSent() {
        // This screen always reports the same fixed analytics screen.
        CommonUtils.sendScreenView(Screen.SEARCH_TIME_TIME_SEARCH, mSearchCondition);
    }

    public final void showNoData(int textId) {
        // List and progress are hidden so that only the no-data panel is visible.
        specifyTimeListWrapper.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        noDataWrapper.setVisibility(View.VISIBLE);

        noDataText.setText(textId);
    }
}
