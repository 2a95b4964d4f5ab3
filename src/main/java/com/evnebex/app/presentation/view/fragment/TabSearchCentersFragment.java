package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.common.parcel.ItemParcelable;
import com.evnebex.app.domain.ga.Screen;
import com.evnebex.app.presentation.view.adapter.PrefectureExpandableListAdapter;
import com.evnebex.app.presentation.view.impl.IBackPressed;

/**
 * Root of the centers tab: its screens are stacked in the container fragment_tab_search_centers.
 * A prefecture opens its center list; the button opens the centers near the present location.
 */
public class TabSearchCentersFragment extends BaseFragment implements IBackPressed, ExpandableListView.OnChildClickListener {

    /**
     * Tag this tab is looked up by; test support finds the tab's fragment by it.
     */
    public static final String TAG = TabSearchCentersFragment.class.getSimpleName();

    public PrefectureExpandableListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_search_centers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.toolbar_title)).setText(R.string.tab_search_centers);

        view.findViewById(R.id.search_centers_by_present_location).setOnClickListener(
                v -> push(CentersByPresentLocationFragment.class.getName(), null, CentersByPresentLocationFragment.TAG));

        // Groups stay expanded, as in the search tab's prefecture list.
        ExpandableListView listView = view.findViewById(R.id.search_centers_pref_list);
        // Kept in a field because onChildClick reads the tapped row's label from it.
        adapter = new PrefectureExpandableListAdapter(getActivity(), R.id.search_properties_normal_type);
        listView.setAdapter(adapter);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        // Returning true consumes the group click, so a group can never be collapsed by a tap.
        listView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
        listView.setOnChildClickListener(this);
    }

    /**
     * Always consumes the click; each tap pushes a new center list above this tab's current
     * screen.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPos, int childPos, long id) {
        // The prefecture's id is its code, which the center list sends as prefCode.
        ItemParcelable pref = new ItemParcelable(
                String.valueOf(CommonUtils.getPrefectureCode(getActivity(), groupPos, childPos)),
                String.valueOf(adapter.getChild(groupPos, childPos)));
        Bundle args = new Bundle();
        args.putParcelable("CenterPrefParcelable", pref);
        push(CenterListFragment.class.getName(), args, CenterListFragment.TAG);
        return true;
    }

    /**
     * Replaces whatever the tab's container shows and records the step, so handleBackPress returns
     * to it. args may be null, as for the present-location list.
     */
    public final void push(String fragmentName, Bundle args, String tag) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Without this entry, back would leave the tab instead of returning to the previous
        // screen.
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_tab_search_centers,
                Fragment.instantiate(getActivity(), fragmentName, args), tag);
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume of this fragment, not only on its first creation.
        CommonUtils.sendScreenView(Screen.SEARCH_CENTER_INFO);
    }

    @Override
    public boolean handleBackPress() {
        // False when nothing is stacked, which leaves the back press to the caller.
        return getChildFragmentManager().popBackStackImmediate();
    }
}
