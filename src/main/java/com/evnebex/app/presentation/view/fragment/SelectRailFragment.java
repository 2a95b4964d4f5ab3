/*
 * Shows a prefecture's rail companies and lines in an expandable list, lets the user pick lines or
 * a station, and then replaces itself with a property results fragment. The caller passes a search
 * condition and a transition id under fixed argument keys. That id selects the layout, the adapter
 * mode and click listener, the destination fragment and the analytics screen from four parallel
 * lookup tables. The rail list is fetched as JSON through loader 120 and kept as a parcelable that
 * survives state saving, so the loader only runs when no list is held. Views are bound in
 * onViewCreated and released in onDestroyView.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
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
import com.evnebex.app.common.parcel.RailCompanyListParcelable;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;
import com.evnebex.app.common.request.HttpRequestWrapper;
import com.evnebex.app.common.task.JsonObjectAsyncTaskLoader;
import com.evnebex.app.domain.ga.IGaSendListener;
import com.evnebex.app.domain.ga.Screen;
import com.evnebex.app.presentation.view.adapter.RailExpandableListAdapter;
import com.evnebex.app.presentation.view.component.SearchButtonView;
import com.evnebex.app.presentation.view.impl.IExpandableContentChanged;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectRailFragment
        extends FixedExpandableListFragment
        implements LoaderManager.LoaderCallbacks<JSONObject>, IExpandableContentChanged, IGaSendListener {

    public static final String TAG = SelectRailFragment.class.getSimpleName();
    /**
     * Hash code of the last JSON response applied to the list; 0 until one is applied, and
     * compared in onLoadFinished to skip rebuilding for the same response.
     */
    public int mLastHash;

    /**
     * Holds one of the three R.id transition ids keyed in the tables below; 0 means unset and is
     * rejected in onCreate.
     */
    public int mTransitionFrom;

    public SearchConditionsParcelable mSearchCondition;

    public RailCompanyListParcelable mRailCompanyListParcelable;

    /**
     * Search type id taken from the condition in onViewCreated; it indexes the toolbar colour
     * table and is passed to the search button.
     */
    public int contract;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.common_search)
    public SearchButtonView search;

    public Unbinder unbinder;

    /**
     * 遷移元ごとのレイアウトID
     */
    public static final SparseIntArray layoutIdByTransitionId = new SparseIntArray() {{
        // Only these three ids are mapped, and both map transitions share one layout.
        put(R.id.search_properties_by_rail, R.layout.fragment_search_properties_by_rails);
        put(R.id.search_properties_by_map, R.layout.fragment_search_properties_map_rails);
        put(R.id.search_properties_in_map_rail, R.layout.fragment_search_properties_map_rails);
    }};

    public static final SparseArray<String> fragmentClassByTransitionId = new SparseArray<String>() {{
        // Both map transitions open the map results fragment; only the rail transition opens the
        // web view results.
        put(R.id.search_properties_by_rail, PropertiesInWebViewFragment.class.getName());
        put(R.id.search_properties_by_map, PropertiesInMapFragment.class.getName());
        put(R.id.search_properties_in_map_rail, PropertiesInMapFragment.class.getName());
    }};

    public static final SparseArray<String> fragmentTagByTransitionId = new SparseArray<String>() {{
        put(R.id.search_properties_by_rail, PropertiesInWebViewFragment.TAG);
        put(R.id.search_properties_by_map, PropertiesInMapFragment.TAG);
        put(R.id.search_properties_in_map_rail, PropertiesInMapFragment.TAG);
    }};

    public static final SparseArray<Screen> screenByTransitionId = new SparseArray<Screen>() {{
        put(R.id.search_properties_by_rail, Screen.SEARCH_RAIL_LINE_COMPANY);
        put(R.id.search_properties_by_map, Screen.SEARCH_MAP_LINE_COMPANY);
        put(R.id.search_properties_in_map_rail, Screen.SEARCH_MAP_LINE_COMPANY);
    }};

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

        // A missing TransitionFromKey yields 0, which the check below rejects.
        mSearchCondition = arguments.getParcelable("SearchConditionParcelableKey");
        mTransitionFrom = arguments.getInt("TransitionFromKey");

        if (mSearchCondition == null) {
            throw new IllegalArgumentException("SearchCondition object is required.");
        }

        if (mTransitionFrom == 0) {
            throw new IllegalArgumentException("Transition from is required.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After a restore, mTransitionFrom comes from saved state, because onCreate skips the
        // arguments.
        return inflater.inflate(layoutIdByTransitionId.get(mTransitionFrom), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ensureList();

        contract = CommonUtils.getSearchTypeId(mSearchCondition);
        unbinder = ButterKnife.bind(this, view);

        // The toolbar and the search button are optional bindings, so a layout without them leaves
        // the field null and is skipped here.
        if (toolbar != null) {
            ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(mSearchCondition.pref.name);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            toolbar.setNavigationOnClickListener(v -> {
                // The back arrow pops the top back stack entry, which
                // replaceWithPropertiesFragment adds under TAG.
                getFragmentManager().popBackStack();
            });
            toolbar.setBackgroundResource(Colors.rentColors.get(contract));
        }

        if (search != null) {
            search.setOnClickListener((v) -> {
                // The search button replaces through this fragment's own manager; a child click
                // uses the parent fragment's manager.
                replaceWithPropertiesFragment(getFragmentManager());
            });
            search.setContract(contract);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 沿線徒歩からの遷移の場合のみ
        if (mTransitionFrom == R.id.search_properties_by_rail) {
            // Sets the button's enabled state and slides the footer from any lines or stations the
            // condition already holds.
            updateSearchButtonState();
        }

        // A list restored from saved state is reused directly, so the request is not repeated
        // after recreation.
        if (mRailCompanyListParcelable == null) {
            // 沿線一覧のローダーID
            LoaderManager.getInstance(this).initLoader(120, null, this);
        } else {
            setupListAdapter();
        }
    }

    public final void setupListAdapter() {
        ensureList();

        // The by_map case has an empty block with no break, so it falls through: both map
        // transitions get an adapter built with false and child-click handling. The rail
        // transition gets one built with true, group clicks and content-change callbacks. Any
        // other id sets no adapter.
        switch (mTransitionFrom) {
            case R.id.search_properties_by_rail: {
                RailExpandableListAdapter adapter = new RailExpandableListAdapter(getActivity(), mRailCompanyListParcelable, mSearchCondition, true);
                adapter.contentChangedListener = this;
                setAdapter(adapter);

                // onGroupClick returns false, so group taps still expand and collapse normally.
                listView.setOnGroupClickListener(this);
                break;
            }
            case R.id.search_properties_by_map: {

            }
            case R.id.search_properties_in_map_rail: {
                setAdapter(new RailExpandableListAdapter(getActivity(), mRailCompanyListParcelable, mSearchCondition, false));
                listView.setOnChildClickListener(this);
                break;
            }
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {

        // The search condition's query string is appended directly after the rail path.
        String uri = "https://sp.rental-homes.example/m/app/sp/api/rail/" + mSearchCondition.toQueryString();

        HttpRequestWrapper wrapper = new HttpRequestWrapper() {
            @Override
            public void onRequestFailed(int statusCode) {
                // 0 は通信できなかった場合
                if (statusCode != 0) return;
                // The text change is posted to the UI thread before the view is touched.
                SelectRailFragment.this.getActivity().runOnUiThread(() ->
                        ((TextView) SelectRailFragment.this.getView().findViewById(R.id.no_data_text)).setText(R.string.common_network_connection_failed));
            }

            @Override
            public boolean isValidResponse(int statusCode, String response) {
                // Any non-zero status counts as valid, so a 404 response still reaches the loader;
                // only 0, no connection, is rejected.
                return statusCode != 0;
            }
        };

        wrapper.url = uri;
        wrapper.method = "GET";

        return new JsonObjectAsyncTaskLoader(getActivity(), wrapper);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // Only the two map transitions act on a child tap; for the rail transition this returns
        // false and changes nothing.
        boolean byMap = mTransitionFrom == R.id.search_properties_by_map || mTransitionFrom == R.id.search_properties_in_map_rail;
        if (byMap) {
            // Earlier stations are cleared, so the condition holds exactly the tapped station,
            // e.g. one station after any number of taps.
            mSearchCondition.getStation()
                            .clear();
            ItemParcelable item = (ItemParcelable) adapter.getChild(groupPosition, childPosition);
            mSearchCondition.addStation(item);

            // Uses the parent fragment's manager because the map flow swaps the enclosing
            // container.
            replaceWithPropertiesFragment(getParentFragment().getFragmentManager());
        }

        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        return false;
    }

    public void updateSearchButtonState() {
        if (search == null) {
            return;
        }

        // A null lines list is replaced with an empty one so isEmpty can be called; this changes
        // the shared condition object.
        if (mSearchCondition.lines == null) {
            mSearchCondition.lines = new ArrayList<>();
        }

        // For example, no lines and one station makes isActive true, and no lines and no stations
        // makes it false.
        boolean isActive = !mSearchCondition.lines.isEmpty() || !mSearchCondition.getStation()
                                                                                 .isEmpty();

        search.setEnabled(isActive);

        View footer = getActivity().findViewById(R.id.common_footer);
        // The footer slides whenever the button is inactive, or when it is active and the footer
        // is not yet visible; an already visible footer is left alone while active.
        if ((isActive && footer.getVisibility() != View.VISIBLE) || !isActive) {
            CommonUtils.slideFooter(footer, isActive);
        }
    }

    public final void replaceWithPropertiesFragment(FragmentManager fragmentManager) {
        Bundle bundle = new Bundle();
        // The results fragment gets the same two argument keys that onCreate reads here.
        bundle.putParcelable("SearchConditionParcelableKey", mSearchCondition.clone());
        bundle.putInt("TransitionFromKey", mTransitionFrom);

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Adding the transaction under TAG lets the destination's back navigation return to this
        // list.
        transaction.addToBackStack(TAG);

        transaction.replace(
                R.id.fragment_search_properties,
                Fragment.instantiate(getActivity(), fragmentClassByTransitionId.get(mTransitionFrom), bundle),
                fragmentTagByTransitionId.get(mTransitionFrom)
        );

        transaction.commit();
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // A null response or one with the last applied hash leaves the list unchanged; in either
        // case the list is then shown.
        if (data != null && mLastHash != data.hashCode()) {
            mRailCompanyListParcelable = new RailCompanyListParcelable(data);

            setupListAdapter();

            mLastHash = data.hashCode();
        }

        // The second argument chooses an animated reveal while isResumed() holds, otherwise an immediate
        // one.
        if (isResumed()) {
            // The second argument chooses an animated reveal while the fragment is resumed.
            setListShown(true, true);
        } else {
            setListShown(true, false);
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {
    }

    @Override
    public void onDestroyView() {
        ensureList();
        // Only the child click listener is cleared here; the group listener set for the rail
        // transition is not.
        this.listView.setOnChildClickListener(null);

        super.onDestroyView();
        // unbind throws on a second call, so this relies on one bind per view in onViewCreated.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The screen view is reported when the fragment detaches.
        onGaSent();
    }

    @Override
    public void onGaSent() {
        // An id missing from screenByTransitionId yields a null screen here.
        CommonUtils.sendScreenView(screenByTransitionId.get(mTransitionFrom), mSearchCondition);
    }
}
