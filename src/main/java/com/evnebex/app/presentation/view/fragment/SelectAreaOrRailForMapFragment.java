/*
 * Two-tab switcher for a map search that lets the user pick either an area or a rail line within
 * the already chosen prefecture. onCreate takes the search condition from the arguments,
 * onViewCreated binds the views and tints them by contract type, and onActivityCreated builds one
 * argument Bundle per tab and shows the area tab on first creation. Switching between tabs uses
 * inherited ButtonSwitchFragment state: firstButton, secondButton, fragmentInfos, mContainerId and
 * mLastFragmentId. onViewCreated must therefore run before onActivityCreated.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.common.Colors;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;
import com.evnebex.app.presentation.view.component.ContractButtonView;

public class SelectAreaOrRailForMapFragment extends ButtonSwitchFragment {
    public static final String TAG = SelectAreaOrRailForMapFragment.class.getSimpleName();

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.select_switch_divider)
    public View switchDivider;
    @BindView(R.id.search_select_area)
    public ContractButtonView selectArea;
    @BindView(R.id.search_select_line_rail)
    public ContractButtonView selectLineRail;

    public SearchConditionsParcelable mSearchCondition;

    public int contractStatus;

    public Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore from instance state
        if (savedInstanceState != null) {
            // On recreation, arguments are not read again, so mSearchCondition has to come from
            // saved state; the $$Icepick companion stores it under "mSearchCondition".
            return;
        }

        Bundle args = getArguments();
        if (args == null) return;

        SearchConditionsParcelable params = args.getParcelable("SearchConditionParcelableKey");
        // Arguments that lack the condition fail immediately, because every later step reads
        // mSearchCondition.
        if (params == null) {
            throw new IllegalArgumentException("Search Condition is required.");
        }
        this.mSearchCondition = params;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_properties_by_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        // contractStatus is derived once from the search condition. It is then the lookup key for
        // the toolbar colour, the divider colour and both buttons' contract styling.
        this.contractStatus = CommonUtils.getSearchTypeId(mSearchCondition);

        ((TextView)toolbar.findViewById(R.id.toolbar_title)).setText(mSearchCondition.pref.name);
        this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        this.toolbar.setNavigationOnClickListener(v -> getFragmentManager().popBackStack());
        this.toolbar.setBackgroundResource(Colors.rentColors.get(contractStatus));
        this.switchDivider.setBackgroundResource(Colors.typeColors.get(contractStatus));

        this.selectArea.setContractWithStatus(contractStatus);
        this.selectLineRail.setContractWithStatus(contractStatus);
        // Registering the two bound buttons as the inherited first and second buttons lets the
        // shared clickListener and updateButtons tell the tabs apart.
        this.firstButton = this.selectArea;
        this.secondButton = this.selectLineRail;
        this.firstButton.setOnClickListener(clickListener);
        this.secondButton.setOnClickListener(clickListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The tab map is rebuilt on every call, including after recreation, because it is plain
        // data derived from mSearchCondition.
        initSwitchFragments();

        // Only a fresh start sets the container and shows the area tab. On recreation,
        // updateButtons simply re-highlights whichever tab mLastFragmentId records.
        if (savedInstanceState == null) {
            if (fragmentInfos == null) {
                throw new RuntimeException("FragmentInfo is not set yet.");
            }
            mContainerId = R.id.search_select_conainer;
            switchFragment(R.id.search_select_area);
        }
        updateButtons(mLastFragmentId, true);
    }

    private void initSwitchFragments() {
        // Keys are the button view ids, so a click's view id selects the FragmentInfo directly.
        // Each tab gets its own clone of the condition, so changes made in one child fragment
        // never reach the other or this fragment.
        fragmentInfos = new SparseArray<FragmentInfo>(2) {{
            put(R.id.search_select_area,
                    new FragmentInfo(
                            SelectAreaFragment.TAG,
                            SelectAreaFragment.class.getName(),
                            buildSearchTab(mSearchCondition.clone(), R.id.search_properties_in_map_area)
                    ));
            put(R.id.search_select_line_rail,
                    new FragmentInfo(
                            SelectRailFragment.TAG,
                            SelectRailFragment.class.getName(),
                            buildSearchTab(mSearchCondition.clone(), R.id.search_properties_in_map_rail)
                    ));
        }};
    }

    /**
     * The keys written here are the same ones that child fragments read in their own onCreate: the
     * condition, plus the id that tells the child which map tab launched it.
     */
    private static Bundle buildSearchTab(SearchConditionsParcelable prefectureParams, int nextTab) {
        Bundle param = new Bundle();
        param.putParcelable("SearchConditionParcelableKey", prefectureParams);
        param.putInt("TransitionFromKey", nextTab);
        return param;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder comes from onViewCreated, and this call clears the bound view fields once
        // the view is gone.
        unbinder.unbind();
    }
}
