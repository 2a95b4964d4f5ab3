/*
 * Shows the area list inside the search flow and edits the inherited search condition. onCreate
 * reads the condition and the transition id from the arguments. The transition id then picks the
 * layout, the results fragment class and tag, and the analytics screen from the static tables.
 * Outside the map flow, taps toggle areas, and the footer with the search and clear buttons slides
 * in or out depending on whether any area is chosen. In the map flow, one tap picks a single area
 * and opens the results at once through the parent fragment's manager.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.common.Colors;
import com.evnebex.app.common.parcel.ItemParcelable;
import com.evnebex.app.domain.ga.IGaSendListener;
import com.evnebex.app.domain.ga.Screen;
import com.evnebex.app.presentation.view.component.ClearButtonView;
import com.evnebex.app.presentation.view.component.SearchButtonView;

public class SelectAreaFragment extends AreaListFragment implements IGaSendListener {

    public static final String TAG = SelectAreaFragment.class.getSimpleName();

    /**
     * All four tables are keyed by mTransitionFrom and hold the same three ids.
     */
    public static final SparseIntArray LAYOUT_BY_TYPE = new SparseIntArray() {{
        put(R.id.search_properties_by_area, R.layout.fragment_search_properties_by_area);
        put(R.id.search_properties_by_map, R.layout.fragment_search_properties_by_map_area);
        put(R.id.search_properties_in_map_area, R.layout.fragment_search_properties_by_map_area);
    }};

    /**
     * The by-map and in-map-area transitions both lead to the map results fragment.
     */
    public static final SparseArray<String> FRAGMENT_CLASS_NAMES = new SparseArray<String>() {{
        put(R.id.search_properties_by_area, PropertiesInWebViewFragment.class.getName());
        put(R.id.search_properties_by_map, PropertiesInMapFragment.class.getName());
        put(R.id.search_properties_in_map_area, PropertiesInMapFragment.class.getName());
    }};

    public static final SparseArray<String> FRAGMENT_TAGS = new SparseArray<String>() {{
        put(R.id.search_properties_by_area, PropertiesInWebViewFragment.TAG);
        put(R.id.search_properties_by_map, PropertiesInMapFragment.TAG);
        put(R.id.search_properties_in_map_area, PropertiesInMapFragment.TAG);
    }};

    public static final SparseArray<Screen> SCREENS = new SparseArray<Screen>() {{
        put(R.id.search_properties_by_area, Screen.SEARCH_AREA_CITY);
        put(R.id.search_properties_by_map, Screen.SEARCH_MAP_AREA);
        put(R.id.search_properties_in_map_area, Screen.SEARCH_MAP_AREA);
    }};

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.common_search)
    public SearchButtonView search;

    @BindView(R.id.common_clear_conditions)
    public ClearButtonView clearCondition;

    @BindView(R.id.common_footer)
    public View footer;

    /**
     * The search type id derived from the condition; it sets the toolbar colour and the contract
     * shown on both footer buttons.
     */
    public int mSearchType;

    public Unbinder unbinder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ensureList();

        unbinder = ButterKnife.bind(this, view);

        // Taken from the condition that onCreate read, so onCreate must already have run.
        mSearchType = CommonUtils.getSearchTypeId(mSearchCondition);

        // The toolbar is an optional binding, so layouts without one skip this block.
        if (toolbar != null) {
            ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(mSearchCondition.pref.name);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            toolbar.setNavigationOnClickListener(v -> getFragmentManager().popBackStack());
            toolbar.setBackgroundResource(Colors.rentColors.get(mSearchType));
        }

        // In the map flow the search and clear buttons get no contract or listeners.
        if (!isMapTransition()) {

            if (search != null && clearCondition != null) {
                search.setContract(mSearchType);
                search.setOnClickListener(v -> navigateToResults(getFragmentManager()));

                clearCondition.setContract(mSearchType);
                // Clear unchecks every row, empties the condition's areas and hides the footer.
                clearCondition.setOnClickListener(v -> {

                    ensureList();
                    for (int i = 0; i < mAdapter.getCount(); ++i) {
                        listView.setItemChecked(i, false);
                    }
                    mSearchCondition.getArea().clear();
                    updateSearchButton(false);
                });
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ItemParcelable item = (ItemParcelable) parent.getItemAtPosition(position);
        if (!isMapTransition()) {
            // Toggles the tapped area. For example, tapping the only selected area removes it, the
            // list becomes empty, and updateSearchButton(false) slides the footer away.
            if (mSearchCondition.containsArea(item)) {
                mSearchCondition.removeItem(mSearchCondition.areas, item);
            } else {
                mSearchCondition.addArea(item);
            }
            updateSearchButton(!mSearchCondition.getArea().isEmpty());
            mAdapter.notifyDataSetChanged();
        } else {
            // On the map flow a single area is chosen and the results open at once.
            mSearchCondition.getArea().clear();
            mSearchCondition.addArea(item);
            // The map flow uses the parent fragment's manager, while the search button uses this
            // fragment's manager.
            navigateToResults(getParentFragment().getFragmentManager());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        mSearchCondition = bundle.getParcelable("SearchConditionParcelableKey");
        // The transition id must be read here, because onCreateView uses it to choose the layout.
        mTransitionFrom = bundle.getInt("TransitionFromKey");
    }

    public final void navigateToResults(FragmentManager manager) {

        Bundle bundle = new Bundle();
        // The results screen gets a clone of the condition and the city list, so later edits here
        // don't change it.
        bundle.putParcelable("SearchConditionParcelableKey", mSearchCondition.clone());
        bundle.putParcelable("CityListParcelableKey", mCityList);
        bundle.putInt("TransitionFromKey", mTransitionFrom);

        FragmentTransaction transaction = manager.beginTransaction();
        // The entry is tagged with this fragment's TAG, so popping it by name can return to this
        // list.
        transaction.addToBackStack(TAG);
        transaction.replace(R.id.fragment_search_properties, Fragment.instantiate(getActivity(), FRAGMENT_CLASS_NAMES.get(mTransitionFrom), bundle), FRAGMENT_TAGS.get(mTransitionFrom));
        transaction.commit();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {

        super.onResume();
        // A screen view with the current condition is sent every time the fragment resumes.
        onGaSent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(LAYOUT_BY_TYPE.get(mTransitionFrom), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        if (!isMapTransition()) {
            // The footer starts shown only when the arguments already held chosen areas.
            updateSearchButton(!mSearchCondition.getArea().isEmpty());
        }
    }

    @Override
    public void onGaSent() {

        CommonUtils.sendScreenView(SCREENS.get(mTransitionFrom), mSearchCondition);
    }

    /**
     * Enables the search button and slides the footer. The slide runs when hiding, or when showing
     * a footer that is not yet visible. For example, showing an already visible footer just
     * re-enables the button and does not animate again.
     */
    public final void updateSearchButton(boolean visible) {

        if (search != null && footer != null) {
            search.setEnabled(visible);

            if (visible && footer.getVisibility() != View.VISIBLE || !visible) {
                CommonUtils.slideFooter(footer, visible);
            }
        }
    }
}
