/*
 * Lets the user edit the detailed conditions of a property search, such as rent and size ranges,
 * layouts, kodawari and rent conditions, and then reopens the results. onCreate takes the
 * condition from the arguments. onActivityCreated then either starts a loader that fetches the
 * option lists from the server or, when those lists are already held from saved state, builds the
 * controls at once through refreshProperties. onLoadFinished fills missing item names from the
 * fetched lists before calling refreshProperties, which needs mSearchConditionsFromServer to be
 * set. Every spinner, checkbox and dialog writes its choice straight into the shared
 * mSearchCondition, and onSearchClicked compares the result with the condition first shown to
 * decide between going back and opening new results.
 */
package com.evnebex.app.presentation.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.common.Colors;
import com.evnebex.app.common.parcel.AreaGroupParcelable;
import com.evnebex.app.common.parcel.AreaListParcelable;
import com.evnebex.app.common.parcel.ItemParcelable;
import com.evnebex.app.common.parcel.SearchConditionsFromServerParcelable;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;
import com.evnebex.app.common.request.HttpRequestWrapper;
import com.evnebex.app.common.task.JsonObjectAsyncTaskLoader;
import com.evnebex.app.domain.ga.IGaSendListener;
import com.evnebex.app.domain.ga.Screen;
import com.evnebex.app.presentation.view.component.ClearButtonView;
import com.evnebex.app.presentation.view.component.SearchButtonView;

import icepick.Icepick;
import icepick.State;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Serves as the loader callbacks for the server option lists, as the callback and list supplier
 * for the layout and kodawari dialogs, and as the screen-view sender through onGaSent.
 */
public class SearchPropertiesConditionsFragment extends BaseFragment
    implements LoaderManager.LoaderCallbacks,
        CustomDialogFragment.Callback,
        IGaSendListener, CustomDialogFragment.Items
{
    public static final String TAG = SearchPropertiesConditionsFragment.class.getSimpleName();

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.search_properties_conditions_wrapper)
    public RelativeLayout propertiesConditionsWrapper;

    @BindView(R.id.search_conditions_wrapper)
    public LinearLayout conditionsWrapper;

    @BindView(R.id.common_clear_conditions)
    public ClearButtonView clearButton;

    @BindView(R.id.common_search)
    public SearchButtonView searchButton;

    /**
     * Holds the bindings made in onViewCreated, which onDestroyView releases.
     */
    public Unbinder unbinder;

    /**
     * The condition being edited: spinners, checkboxes and dialog adapters change this object in
     * place, and onSearchClicked passes a clone of it on.
     */
    @State
    public SearchConditionsParcelable mSearchCondition;

    /**
     * Option lists returned by the server; while this is null, onActivityCreated starts the loader
     * instead of building the controls.
     */
    @State
    public SearchConditionsFromServerParcelable mSearchConditionsFromServer;

    /**
     * Maps each spinner's view id, as a string, to its selected position; setupSpinner and
     * spinnerItemListener write it, and SearchConditionSingleSpinnerAdapter reads it to tick a
     * row.
     */
    @State
    public Bundle mSpinnerSelections;

    /**
     * Supplies the area items for dialog type 101 and is passed on unchanged to the results
     * screen.
     */
    @State
    public AreaListParcelable mCityList;

    /**
     * View id of the entry that opened this screen; it picks the screen sent in onGaSent and the
     * results fragment and container in onSearchClicked, and onCreate rejects 0.
     */
    @State
    public int mTransitionFrom;

    /**
     * Derived from mSearchCondition in onViewCreated and used for the toolbar colour and the
     * contract of both buttons.
     */
    @State
    public int mSearchTypeId;

    /**
     * Only carried from the arguments to the results screen.
     */
    @State
    public String mFreeWord;

    /**
     * Query string of the condition as first shown; onActivityCreated sets it when null, and
     * onSearchClicked compares against it to spot changes.
     */
    @State
    public String mConditionAtFirstTime;

    /**
     * When a loaded result's hashCode equals this value, onLoadFinished ignores that result.
     */
    @State
    public int mLastHash;

    /**
     * The ten label views that refreshProperties paints with the colour of the search type.
     */
    public final int[] conditionLabelIds = {
            R.id.search_condition_label1,
            R.id.search_condition_label2,
            R.id.search_condition_label3,
            R.id.search_condition_label4,
            R.id.search_condition_label5,
            R.id.search_condition_label6,
            R.id.search_condition_label7,
            R.id.search_condition_label8,
            R.id.search_condition_label9,
            R.id.search_condition_label10
    };

    /**
     * Maps mTransitionFrom to the screen passed to CommonUtils.sendScreenView. The three map entry
     * points share one screen, and any other id gets null from SparseArray.get.
     */
    public static final SparseArray<Screen> screensById = new SparseArray<Screen>()
    {
        {
            put(R.id.search_properties_by_area, Screen.SEARCH_AREA_CONDITION);
            put(R.id.search_properties_by_rail, Screen.SEARCH_RAIL_CONDITION);
            put(R.id.search_properties_school, Screen.SEARCH_SCHOOL_SCHOOL_CONDITION);
            put(R.id.search_properties_station, Screen.SEARCH_TIME_CONDITION);
            put(R.id.search_properties_by_map, Screen.SEARCH_MAP_CONDITION);
            put(R.id.search_properties_in_map_area, Screen.SEARCH_MAP_CONDITION);
            put(R.id.search_properties_in_map_rail, Screen.SEARCH_MAP_CONDITION);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Inflated without attaching to container, since the fragment manager adds the returned
        // view itself.
        return inflater.inflate(R.layout.fragment_search_properties_conditions,
                container, false);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Cleared so that the next run of onActivityCreated takes a new baseline from the
        // condition as it is then.
        mConditionAtFirstTime = null;

        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The bindings must exist before the toolbar and buttons are used below.
        unbinder = ButterKnife.bind(this, view);

        // Recomputed on every view creation, so it follows the condition's current contract.
        mSearchTypeId = CommonUtils.getSearchTypeId(mSearchCondition);

        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(R.string.title_search_condition);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> getFragmentManager().popBackStack());

        // A search type id with no entry in rentColors gets 0, which is no resource.
        toolbar.setBackgroundResource(Colors.rentColors.get(mSearchTypeId));

        searchButton.setContract(mSearchTypeId);
        clearButton.setContract(mSearchTypeId);
    }

    @Override
    public void onGaSent()
    {
        // A transition id with no entry in screensById passes null as the screen.
        CommonUtils.sendScreenView(screensById.get(mTransitionFrom), mSearchCondition);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // The screen view is sent when the fragment detaches, after the superclass has run.
        onGaSent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // With saved state the arguments are skipped, so they cannot overwrite the fields that
        // come back from that state.
        if (savedInstanceState != null) {
            return;
        }

        Bundle bundle = getArguments();
        // Without arguments every field stays unset; the checks below run only when arguments
        // exist.
        if (bundle == null) {
            return;
        }

        mSearchCondition = bundle.getParcelable("SearchConditionParcelableKey");
        if (mSearchCondition == null) {
            throw new RuntimeException("SearchCondition object is required.");
        }

        // Bundle.getInt gives 0 for a missing key, so 0 is treated as absent.
        mTransitionFrom = bundle.getInt("TransitionFromKey");
        if (mTransitionFrom == 0) {
            throw new RuntimeException("Transition from is required.");
        }

        mCityList = bundle.getParcelable("CityListParcelableKey");
        mFreeWord = bundle.getString("FreewordKey");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Saved state is handed to Icepick only while restored is false and a saved Bundle exists.
        if (!restored && savedInstanceState != null) {
            Icepick.a(this, savedInstanceState);
        }

        // setupSpinner writes into this Bundle, so it must exist before any controls are built.
        if (null == mSpinnerSelections) {
            mSpinnerSelections = new Bundle();
        }

        if (null == mConditionAtFirstTime) {
            mConditionAtFirstTime = mSearchCondition.toQueryString();
        }

        if (null == mSearchConditionsFromServer) {
            // Loader 102 calls back into onCreateLoader and onLoadFinished; the else branch
            // rebuilds from lists already held, with no request.
            LoaderManager.getInstance(this).initLoader(102, null, this);
        } else {
            refreshProperties();
        }
    }

    /**
     * Spinner adapter over single-choice items; the ticked row is the one whose position is stored
     * in selections under key.
     */
    public static class SearchConditionSingleSpinnerAdapter extends ArrayAdapter<ItemParcelable>
    {
        public String key;
        public Bundle selections;

        public SearchConditionSingleSpinnerAdapter(Context context,
                ArrayList<ItemParcelable> items, String key, Bundle selections)
        {
            // Uses the platform dropdown row, whose text1 view is a CheckedTextView, for both the
            // closed spinner and its open list.
            super(context, android.R.layout.simple_spinner_dropdown_item);

            this.key = key;
            this.selections = selections;

            for (int i = 0; i < items.size(); i++) {
                add(items.get(i));
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = super.getView(position, convertView, parent);

            ItemParcelable item = getItem(position);

            CheckedTextView checkedText = v.findViewById(android.R.id.text1);
            checkedText.setText(item.name);
            // A key missing from selections reads as 0, which ticks the first row.
            checkedText.setChecked(selections.getInt(key) == position);

            return v;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            // Built through super.getView as well, so dropdown rows get the same layout and tick
            // rule as the closed spinner.
            View v = super.getView(position, convertView, parent);

            ItemParcelable item = getItem(position);

            CheckedTextView checkedText = v.findViewById(android.R.id.text1);
            checkedText.setText(item.name);
            checkedText.setChecked(selections.getInt(key) == position);

            return v;
        }
    }

    /**
     * List adapter for the multi-choice dialogs. selectionType picks the list it reads and edits:
     * 101 for areas, 102 for layouts and 103 for kodawari. With any other value every box shows
     * unticked and changes are ignored.
     */
    public static class SearchConditionMultipleSpinnerAdapter extends ArrayAdapter<ItemParcelable>
            implements CompoundButton.OnCheckedChangeListener
    {

        public int selectionType;

        public SearchConditionsParcelable conditions;

        public SearchConditionMultipleSpinnerAdapter(int selectionType, Context context,
                ArrayList<ItemParcelable> items, SearchConditionsParcelable conditions)
        {
            // Resource 0 is passed because getView inflates its own checkbox row.
            super(context, 0);

            for (int i = 0; i < items.size(); i++) {
                add(items.get(i));
            }

            this.selectionType = selectionType;
            this.conditions = conditions;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new row is inflated on every call and convertView is not used, so no listener from
            // an earlier row is attached when setChecked runs below.
            CheckBox checkBox = (CheckBox) LayoutInflater.from(getContext())
                    .inflate(R.layout.custom_list_dialog_row_checkbox, null);

            ItemParcelable item = getItem(position);

            boolean checked = false;
            switch (selectionType) {
                case 102: {
                    checked = conditions.containsItem(conditions.layouts, item);
                    break;
                }
                case 103: {
                    checked = conditions.containsItem(conditions.kodawari, item);
                    break;
                }
                case 101: {
                    checked = conditions.containsArea(item);
                    break;
                }
            }

            // The tick is set before the listener is attached; otherwise setting it would call
            // onCheckedChanged and edit the conditions.
            checkBox.setChecked(checked);
            checkBox.setText(item.name);
            // The position is kept as a string tag, which onCheckedChanged parses back to find the
            // item.
            checkBox.setTag(String.valueOf(position));
            checkBox.setOnCheckedChangeListener(this);

            return checkBox;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
        {
            int position = Integer.parseInt(compoundButton.getTag().toString());

            ItemParcelable item = getItem(position);

            switch (selectionType) {
                case 102: {
                    // Ticking creates the list on first use and adds the item only when
                    // containsItem does not find it, so a repeated tick adds no duplicate. The
                    // isEmpty test skips containsItem on an empty list.
                    if (checked) {
                        if (null == conditions.layouts) {
                            conditions.layouts = new ArrayList<>();
                        }

                        if (conditions.layouts.isEmpty()
                                || !conditions.containsItem(conditions.layouts, item)) {
                            conditions.layouts.add(item);
                        }

                    } else {
                        conditions.removeItem(conditions.layouts, item);
                    }
                    break;
                }
                case 103: {
                    if (checked) {
                        if (null == conditions.kodawari) {
                            conditions.kodawari = new ArrayList<>();
                        }

                        if (conditions.kodawari.isEmpty()
                                || !conditions.containsItem(conditions.kodawari, item)) {
                            conditions.kodawari.add(item);
                        }

                    } else {
                        conditions.removeItem(conditions.kodawari, item);
                    }
                    break;
                }
                case 101: {
                    if (checked) {
                        // Areas are added through addArea, while unticking removes the item from
                        // conditions.areas.
                        conditions.addArea(item);
                    } else {
                        conditions.removeItem(conditions.areas, item);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Sets the label above the rent spinners and builds either the rent-from or the rent-to
     * spinner from the server list, chosen by targetSpinnerId.
     */
    public final void setupRentSpinner(View view, int targetSpinnerId)
    {
        int labelId = 0;

        // Monthly searches, and contract code m with business 1, get their own label text; every
        // other case keeps the layout's label. contractBusiness must be non-null when the code is
        // m, and onCreateLoader sets it to 0 when it is null.
        if (mSearchCondition.isMonthlySearch()) {
            labelId = R.string.search_properties_conditions_rent_m_total_fee;
        } else if (mSearchCondition.contractCode.equalsIgnoreCase("m")
                && mSearchCondition.contractBusiness.equalsIgnoreCase("1")) {
            labelId = R.string.search_properties_conditions_rent_b_total_fee;
        }

        if (0 != labelId) {
            ((TextView)view.findViewById(R.id.search_properties_conditions_rent_label)).setText(labelId);
        }

        int targetHintId = 0;
        ArrayList<ItemParcelable> rentSpinnerItems;
        ItemParcelable savedItem;
        // Any id other than rent_from is taken as the rent-to spinner.
        if (targetSpinnerId == R.id.search_properties_conditions_rent_from) {
            targetHintId = R.string.common_none_from;
            rentSpinnerItems = mSearchConditionsFromServer.rentFrom;
            savedItem = mSearchCondition.rentFrom;
        } else {
            targetHintId = R.string.common_none_to;
            rentSpinnerItems = mSearchConditionsFromServer.rentTo;
            savedItem = mSearchCondition.rentTo;
        }

        // The first item is labelled with the "none" hint.
        for (int i = 0; i < rentSpinnerItems.size(); i++) {
            ItemParcelable item = rentSpinnerItems.get(i);

            // This renames the item inside mSearchConditionsFromServer, so the hint text stays for
            // later rebuilds and in saved state.
            if (i == 0) {
                item.name = getResources().getString(targetHintId);
            }
        }

        String[] ignores = getResources().getStringArray(R.array.search_properties_conditions_rent);
        ignores[0] = getResources().getString(targetHintId);

        Spinner spinner = view.findViewById(targetSpinnerId);
        setupSpinner(spinner, rentSpinnerItems, savedItem, spinnerItemListener);
    }

    /**
     * Works like setupRentSpinner for the size range, without the label change.
     */
    public final void setupSizeSpinner(View view, int targetSpinnerId)
    {
        int targetHintId = 0;
        ArrayList<ItemParcelable> sizeSpinnerItems;
        ItemParcelable savedItem;
        if (targetSpinnerId == R.id.search_properties_conditions_size_from) {
            targetHintId = R.string.common_none_from;
            sizeSpinnerItems = mSearchConditionsFromServer.sizeFrom;
            savedItem = mSearchCondition.sizeFrom;
        } else {
            targetHintId = R.string.common_none_to;
            sizeSpinnerItems = mSearchConditionsFromServer.sizeTo;
            savedItem = mSearchCondition.sizeTo;
        }

        // The first item is labelled with the "none" hint.
        for (int i = 0; i < sizeSpinnerItems.size(); i++) {
            ItemParcelable item = sizeSpinnerItems.get(i);

            if (i == 0) {
                item.name = getResources().getString(targetHintId);
            }
        }

        Spinner spinner = view.findViewById(targetSpinnerId);
        setupSpinner(spinner, sizeSpinnerItems, savedItem, spinnerItemListener);
    }

    /**
     * Binds a single-choice spinner to source, selects the row matching savedItem and records that
     * row in mSpinnerSelections.
     */
    public final void setupSpinner(
            Spinner spinner,
            ArrayList<ItemParcelable> source,
            ItemParcelable savedItem,
            AdapterView.OnItemSelectedListener listener)
    {
        // Row 0 is chosen when savedItem is null or its id is not in source. The loop keeps the
        // last match: with ids a, b, b and saved id b, select becomes 2.
        int select = 0;
        if (null != savedItem) {
            int size = source.size();
            for (int i = 0; i < size; i++) {
                if (source.get(i).id.equals(savedItem.id)) {
                    select = i;
                }
            }
        }

        String spinnerId = String.valueOf(spinner.getId());
        // Written before the adapter is created, so the adapter ticks the right row on its first
        // draw.
        mSpinnerSelections.putInt(spinnerId, select);

        // The adapter holds this same mSpinnerSelections Bundle, so later writes by
        // spinnerItemListener move its tick.
        spinner.setAdapter(new SearchConditionSingleSpinnerAdapter(getActivity(), source, spinnerId, mSpinnerSelections));
        spinner.setOnItemSelectedListener(listener);
        spinner.setSelection(select, true);
    }

    /**
     * Builds or refreshes every control from mSearchConditionsFromServer and the current
     * mSearchCondition. It runs after each load, on restore and after clearing, so each step has
     * to be safe to repeat.
     */
    public final void refreshProperties()
    {
        // set color from detected contract type.
        int searchConditionColorId = Colors.typeColors.get(CommonUtils.getSearchTypeId(mSearchCondition));
        int searchConditionColor = ContextCompat.getColor(getActivity(), searchConditionColorId);
        for (int id : conditionLabelIds) {
            View label = propertiesConditionsWrapper.findViewById(id);
            label.setBackgroundColor(searchConditionColor);
        }

        setupRentSpinner(propertiesConditionsWrapper, R.id.search_properties_conditions_rent_from);
        setupRentSpinner(propertiesConditionsWrapper, R.id.search_properties_conditions_rent_to);

        //
        // グループ詳細条件
        //
        LinearLayout groupWrapper =
                propertiesConditionsWrapper.findViewById(R.id.search_properties_conditions_rent_condition_wrapper);

        if (mSearchCondition.isRentSearch()) {
            // Checkboxes are added only when the child count differs from the server list, so
            // repeated calls add no duplicates. With 4 conditions, the first call adds 4 and the
            // next finds 4 and skips. onClearClicked empties the wrapper to force a rebuild.
            if (groupWrapper.getChildCount() != mSearchConditionsFromServer.rentCondition.size()) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.base_padding);
                layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.base_padding);

                for (ItemParcelable condition : mSearchConditionsFromServer.rentCondition) {
                    CheckBox checkBox = new CheckBox(getActivity());
                    checkBox.setText(condition.name);
                    checkBox.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    checkBox.setLayoutParams(layoutParams);
                    checkBox.setChecked(mSearchCondition.containsItem(mSearchCondition.rentConditions, condition));
                    checkBox.setButtonDrawable(R.drawable.checkbox_stateful);
                    checkBox.setOnCheckedChangeListener(conditionCheckedListener);
                    // The condition id as a tag lets conditionCheckedListener find the server item
                    // again.
                    checkBox.setTag(condition.id);

                    groupWrapper.addView(checkBox);
                }
            }
        } else {
            // Rent conditions are offered only for rent searches.
            groupWrapper.setVisibility(View.GONE);
        }

        //
        // rent total usage
        //
        if (!mSearchCondition.isRentSearch()) {
            // The usage-period spinner is shown only for non-rent searches, with a label for
            // monthly searches and another for all others.
            LinearLayout usage =
                    propertiesConditionsWrapper.findViewById(R.id.search_properties_conditions_rent_total_usage_wrapper);
            usage.setVisibility(View.VISIBLE);
            TextView label = usage.findViewById(R.id.search_properties_conditions_rent_total_usage_label);
            label.setText(mSearchCondition.isMonthlySearch()
                    ? R.string.search_properties_conditions_rent_m_total_usage
                    : R.string.search_properties_conditions_rent_b_total_usage);

            Spinner spinner =
                    usage.findViewById(R.id.search_properties_conditions_rent_total_usage);
            setupSpinner(
                    spinner,
                    mSearchConditionsFromServer.desiredPeriod,
                    mSearchCondition.desiredPeriod,
                    spinnerItemListener);
        }

        // The move-in and campaign spinners are built for every search type.
        setupSpinner(propertiesConditionsWrapper.findViewById(R.id.search_properties_conditions_live_start),
                mSearchConditionsFromServer.desiredStayFrom, mSearchCondition.desiredStayFrom, spinnerItemListener);

        setupSpinner(propertiesConditionsWrapper.findViewById(R.id.search_properties_conditions_campaign),
                mSearchConditionsFromServer.campaigns, mSearchCondition.campaign, spinnerItemListener);

        Button layoutButton = propertiesConditionsWrapper.findViewById(R.id.search_properties_conditions_layout);
        // The button shows the layouts already chosen before the dialog is ever opened.
        setButtonLabel(getActivity().findViewById(R.id.search_properties_conditions_layout), mSearchCondition.getLayout());
        layoutButton.setOnClickListener(v -> {
            CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
            // Request code 102 is the layout case in onItems, onNegativeClick and onPositiveClick,
            // and also the dialog adapter's selectionType.
            builder.requestCode = 102;
            builder.target = this;
            builder.layout = R.layout.custom_list_dialog;
            builder.positiveTextId = R.string.common_set;
            builder.cancelable = true;
            builder.negativeTextId = R.string.common_clear;
            builder.items = true;
            builder.build().show(getFragmentManager(), "DialogLayoutTag");
        });

        // The size, walk and property-age spinners follow, with size going through
        // setupSizeSpinner for its none row.
        setupSizeSpinner(propertiesConditionsWrapper, R.id.search_properties_conditions_size_from);
        setupSizeSpinner(propertiesConditionsWrapper, R.id.search_properties_conditions_size_to);

        setupSpinner(propertiesConditionsWrapper.findViewById(R.id.search_properties_conditions_walk_from_station),
                mSearchConditionsFromServer.walk, mSearchCondition.walk, spinnerItemListener);

        setupSpinner(propertiesConditionsWrapper.findViewById(R.id.search_properties_conditions_property_age),
                mSearchConditionsFromServer.propertyAge, mSearchCondition.propertyAge, spinnerItemListener);

        Button kodawariButton = propertiesConditionsWrapper.findViewById(R.id.search_properties_conditions_kodawari);

        setButtonLabel(getActivity().findViewById(R.id.search_properties_conditions_kodawari), mSearchCondition.getKodawari());

        // Opens the kodawari dialog with request code 103, handled by the same callbacks as the
        // layout dialog.
        kodawariButton.setOnClickListener(v -> {
            CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
            builder.requestCode = 103;
            builder.target = this;
            builder.layout = R.layout.custom_list_dialog;
            builder.positiveTextId = R.string.common_set;
            builder.cancelable = true;
            builder.negativeTextId = R.string.common_clear;
            builder.items = true;
            builder.build().show(getFragmentManager(), "DialogKodawariTag");
        });
    }

    /**
     * Shared by all single-choice spinners: it records the position, then stores the chosen item
     * in the condition field that matches the spinner id. Spinners missing from the switch only
     * update mSpinnerSelections.
     */
    public AdapterView.OnItemSelectedListener spinnerItemListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            mSpinnerSelections.putInt(String.valueOf(parent.getId()), position);

            // The item is the adapter's own ItemParcelable, so the condition now shares that
            // object with the server list.
            ItemParcelable selectedItem = (ItemParcelable) parent.getItemAtPosition(position);

            switch (parent.getId()) {
                case R.id.search_properties_conditions_live_start: {
                    mSearchCondition.desiredStayFrom = selectedItem;
                    break;
                }
                case R.id.search_properties_conditions_campaign: {
                    mSearchCondition.campaign = selectedItem;
                    break;
                }
                case R.id.search_properties_conditions_rent_from: {
                    mSearchCondition.rentFrom = selectedItem;
                    break;
                }
                case R.id.search_properties_conditions_rent_to: {
                    mSearchCondition.rentTo = selectedItem;
                    break;
                }
                case R.id.search_properties_conditions_size_from: {
                    mSearchCondition.sizeFrom = selectedItem;
                    break;
                }
                case R.id.search_properties_conditions_size_to: {
                    mSearchCondition.sizeTo = selectedItem;
                    break;
                }
                case R.id.search_properties_conditions_walk_from_station: {
                    mSearchCondition.walk = selectedItem;
                    break;
                }
                case R.id.search_properties_conditions_property_age: {
                    mSearchCondition.propertyAge = selectedItem;
                    break;
                }
                case R.id.search_properties_conditions_rent_total_usage: {
                    mSearchCondition.desiredPeriod = selectedItem;
                    break;
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };

    /**
     * Shows none_specified for a null or empty list, the single name for one item, and for more
     * items the first name formatted into search_condition_extras; so [x, y] shows only x in that
     * pattern.
     */
    public final void setButtonLabel(Button button, ArrayList<ItemParcelable> items)
    {
        String text = getResources().getString(R.string.common_none_specified);

        if (null != items && !items.isEmpty()) {
            if (items.size() == 1) {
                text = items.get(0).name;
            } else {
                text = getResources().getString(R.string.search_condition_extras, items.get(0).name);
            }
        }

        button.setText(text);
    }

    /**
     * Keeps mSearchCondition.rentConditions in step with the rent condition checkboxes that
     * refreshProperties adds.
     */
    public CompoundButton.OnCheckedChangeListener conditionCheckedListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            String targetId = (String) buttonView.getTag();

            // The loop keeps the last server item whose id equals the tag.
            ItemParcelable target = null;
            for (ItemParcelable item : mSearchConditionsFromServer.rentCondition) {
                if (targetId.equals(item.id)) {
                    target = item;
                }
            }

            if (isChecked) {
                if (null == mSearchCondition.rentConditions) {
                    mSearchCondition.rentConditions = new ArrayList<>();
                }

                // Adds only when the item is not already present, so re-ticking a box adds no
                // duplicate.
                if (mSearchCondition.rentConditions.isEmpty()
                        || !mSearchCondition.containsItem(mSearchCondition.rentConditions, target)) {
                    mSearchCondition.rentConditions.add(target);
                }

            } else {
                mSearchCondition.removeItem(mSearchCondition.rentConditions, target);
            }
        }
    };

    /**
     * Opens the results again with the edited conditions. Unchanged conditions just go back to the
     * results already shown.
     */
    public void onSearchClicked(View view)
    {
        // The comparison is on toQueryString, so two conditions that build the same string count
        // as unchanged.
        if (mSearchCondition.toQueryString().equals(mConditionAtFirstTime)) {
            getFragmentManager().popBackStack();
            return;
        }

        Bundle bundle = new Bundle();
        // Uses the keys that onCreate reads; the condition goes as a clone rather than the object
        // this screen edits.
        bundle.putParcelable("SearchConditionParcelableKey", mSearchCondition.clone());
        bundle.putInt("TransitionFromKey", mTransitionFrom);
        bundle.putParcelable("CityListParcelableKey", mCityList);
        bundle.putString("FreewordKey", mFreeWord);

        String className = PropertiesInWebViewFragment.class.getName();
        String tag = PropertiesInWebViewFragment.TAG;
        // The three map entry points open the map results; every other origin opens the web view
        // results.
        if (mTransitionFrom == R.id.search_properties_by_map
                || mTransitionFrom == R.id.search_properties_in_map_area
                || mTransitionFrom == R.id.search_properties_in_map_rail) {
            className = PropertiesInMapFragment.class.getName();
            tag = PropertiesInMapFragment.TAG;
        }

        int containerId = R.id.fragment_search_properties;
        // When opened from a saved condition, the results go into the favourites container instead
        // of the search one.
        if (mTransitionFrom == R.id.search_properties_from_saved_condition) {
            containerId = R.id.fragment_favorite_search_conditions;
        }

        // This screen is popped first, so the new results are pushed on top of the old ones.
        getFragmentManager().popBackStack();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(containerId, Fragment.instantiate(getActivity(), className, bundle), tag);
        transaction.commit();
    }

    /**
     * Resets the detailed conditions and rebuilds the controls with nothing selected.
     */
    public void onClearClicked(View view)
    {
        mSearchCondition.rentFrom = null;
        mSearchCondition.rentTo = null;
        mSearchCondition.desiredPeriod = null;
        mSearchCondition.desiredStayFrom = null;
        mSearchCondition.campaign = null;
        mSearchCondition.sizeFrom = null;
        mSearchCondition.sizeTo = null;
        mSearchCondition.walk = null;
        mSearchCondition.propertyAge = null;
        mSearchCondition.layouts = null;
        mSearchCondition.kodawari = null;
        mSearchCondition.rentConditions = null;

        // With the Bundle empty, each spinner reads position 0 until setupSpinner, called from
        // refreshProperties, writes row 0 again for the now null items.
        mSpinnerSelections.clear();

        // The rent condition checkboxes are removed, so refreshProperties adds them again unticked.
        LinearLayout groupWrapper =
                propertiesConditionsWrapper.findViewById(R.id.search_properties_conditions_rent_condition_wrapper);
        groupWrapper.removeAllViews();

        refreshProperties();
    }

    ///////////////////////////////////////////////////////////////
    // LoaderCallbacks
    ///////////////////////////////////////////////////////////////
    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args)
    {
        // Requests the option lists for the current contract, sent as the contract code and
        // contractBusiness.
        HashMap<String, String> params = new HashMap<>();
        params.put("contract", mSearchCondition.contractCode);

        // A missing contractBusiness is written back to the condition as 0, which also makes it
        // non-null for setupRentSpinner.
        if (null == mSearchCondition.contractBusiness) {
            mSearchCondition.contractBusiness = "0";
        }

        params.put("contractBusiness", mSearchCondition.contractBusiness);

        HttpRequestWrapper request = new HttpRequestWrapper()
        {
            @Override
            public boolean isValidResponse(int statusCode, String body)
            {
                // Any non-zero status hands its text on.
                return 0 != statusCode;
            }

            @Override
            public void onRequestFailed(int resId)
            {
                // Only resId 0 replaces the form with the network error view; other codes leave
                // the screen as it is.
                if (0 == resId) {
                    // Posted to the UI thread because the views are changed here.
                    getActivity().runOnUiThread(() -> {
                        conditionsWrapper.removeAllViews();

                        View v = LayoutInflater.from(getActivity()).inflate(R.layout.parts_empty_view,
                                conditionsWrapper, true);

                        TextView emptyTextView = v.findViewById(R.id.no_data_text);
                        emptyTextView.setText(R.string.common_network_connection_failed);

                        // With the form gone, the search and clear buttons lose their click
                        // listeners.
                        searchButton.setOnClickListener(null);
                        clearButton.setOnClickListener(null);
                    });
                }
            }
        };

        request.url = "https://sp.rental-app.example/m/app/sp/api/condition/";
        request.method = "GET";
        request.params = params;

        return new JsonObjectAsyncTaskLoader(getActivity(), request);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data)
    {
        // A null result changes nothing.
        JSONObject result = (JSONObject) data;
        if (result == null) {
            return;
        }

        if (mLastHash == result.hashCode()) {
            return;
        }

        // Setting the lists here is what lets refreshProperties build the controls at the end.
        mSearchConditionsFromServer = new SearchConditionsFromServerParcelable(result);

        // 以降は保存しておいた内容と比較するから、
        // 復帰時に再度呼ばれても問題ない。

        if (mSearchCondition.campaign != null) {
            // Single choices without a name take the name of the server item with the same id, so
            // a saved campaign with id a3 and an empty name gets the server's name for a3. Items
            // that already have a name are left as they are.
            if (CommonUtils.isEmpty(mSearchCondition.campaign.name)) {
                for (ItemParcelable condition : mSearchConditionsFromServer.campaigns) {
                    if (condition.id.equals(mSearchCondition.campaign.id)) {
                        mSearchCondition.campaign.name = condition.name;
                    }
                }
            }
        }

        if (mSearchCondition.rentFrom != null) {
            if (CommonUtils.isEmpty(mSearchCondition.rentFrom.name)) {
                for (ItemParcelable condition : mSearchConditionsFromServer.rentFrom) {
                    if (condition.id.equals(mSearchCondition.rentFrom.id)) {
                        mSearchCondition.rentFrom.name = condition.name;
                    }
                }
            }
        }

        if (mSearchCondition.rentTo != null) {
            if (CommonUtils.isEmpty(mSearchCondition.rentTo.name)) {
                for (ItemParcelable condition : mSearchConditionsFromServer.rentTo) {
                    if (condition.id.equals(mSearchCondition.rentTo.id)) {
                        mSearchCondition.rentTo.name = condition.name;
                    }
                }
            }
        }

        if (mSearchCondition.desiredStayFrom != null) {
            if (CommonUtils.isEmpty(mSearchCondition.desiredStayFrom.name)) {
                for (ItemParcelable condition : mSearchConditionsFromServer.desiredStayFrom) {
                    if (condition.id.equals(mSearchCondition.desiredStayFrom.id)) {
                        mSearchCondition.desiredStayFrom.name = condition.name;
                    }
                }
            }
        }

        if (mSearchCondition.desiredPeriod != null) {
            if (CommonUtils.isEmpty(mSearchCondition.desiredPeriod.name)) {
                for (ItemParcelable condition : mSearchConditionsFromServer.desiredPeriod) {
                    if (condition.id.equals(mSearchCondition.desiredPeriod.id)) {
                        mSearchCondition.desiredPeriod.name = condition.name;
                    }
                }
            }
        }

        // rentConditions is made non-null here, so the loop below always runs when the server sent
        // a rentCondition list.
        if (null == mSearchCondition.rentConditions) {
            mSearchCondition.rentConditions = new ArrayList<>();
        }

        if (mSearchCondition.rentConditions != null
                && mSearchConditionsFromServer.rentCondition != null) {
            // For the multi-choice lists, every matching name is overwritten by the server's,
            // whether empty or not, unlike the single choices above.
            for (ItemParcelable condition : mSearchConditionsFromServer.rentCondition) {
                for (ItemParcelable usersCondition : mSearchCondition.rentConditions) {
                    if (condition.id.equals(usersCondition.id)) {
                        usersCondition.name = condition.name;
                    }
                }
            }
        }

        // getLayout and getKodawari may return null, and such a list is skipped.
        ArrayList<ItemParcelable> layouts = mSearchCondition.getLayout();
        if (layouts != null) {
            for (ItemParcelable condition : mSearchConditionsFromServer.layout) {
                for (ItemParcelable usersCondition : layouts) {
                    if (condition.id.equals(usersCondition.id)) {
                        usersCondition.name = condition.name;
                    }
                }
            }
        }

        if (mSearchCondition.sizeFrom != null) {
            if (CommonUtils.isEmpty(mSearchCondition.sizeFrom.name)) {
                for (ItemParcelable condition : mSearchConditionsFromServer.sizeFrom) {
                    if (condition.id.equals(mSearchCondition.sizeFrom.id)) {
                        mSearchCondition.sizeFrom.name = condition.name;
                    }
                }
            }
        }

        if (mSearchCondition.sizeTo != null) {
            if (CommonUtils.isEmpty(mSearchCondition.sizeTo.name)) {
                for (ItemParcelable condition : mSearchConditionsFromServer.sizeTo) {
                    if (condition.id.equals(mSearchCondition.sizeTo.id)) {
                        mSearchCondition.sizeTo.name = condition.name;
                    }
                }
            }
        }

        if (mSearchCondition.walk != null) {
            if (CommonUtils.isEmpty(mSearchCondition.walk.name)) {
                for (ItemParcelable condition : mSearchConditionsFromServer.walk) {
                    if (condition.id.equals(mSearchCondition.walk.id)) {
                        mSearchCondition.walk.name = condition.name;
                    }
                }
            }
        }

        if (mSearchCondition.propertyAge != null) {
            if (CommonUtils.isEmpty(mSearchCondition.propertyAge.name)) {
                for (ItemParcelable condition : mSearchConditionsFromServer.propertyAge) {
                    if (condition.id.equals(mSearchCondition.propertyAge.id)) {
                        mSearchCondition.propertyAge.name = condition.name;
                    }
                }
            }
        }

        ArrayList<ItemParcelable> kodawari = mSearchCondition.getKodawari();
        if (kodawari != null) {
            for (ItemParcelable condition : mSearchConditionsFromServer.kodawari) {
                for (ItemParcelable usersCondition : kodawari) {
                    if (condition.id.equals(usersCondition.id)) {
                        usersCondition.name = condition.name;
                    }
                }
            }
        }

        // Runs last, so the controls show the names just filled in.
        refreshProperties();
    }

    @Override
    public void onLoaderReset(Loader loader)
    {
        // do nothing.
    }

    ///////////////////////////////////////////////////////////////
    // CustomDialogCallback
    ///////////////////////////////////////////////////////////////
    @Override
    public void onNeutralClick(Dialog dialog, int requestCode, Bundle extras)
    {
        // do nothing.
    }

    @Override
    public void onNegativeClick(Dialog dialog, int requestCode, Bundle extras)
    {
        ListView listView = dialog.findViewById(R.id.custom_dialog_list_view);

        ArrayList<ItemParcelable> target;

        // Only the layout and kodawari dialogs have a clear action; other request codes return at
        // once.
        switch (requestCode) {
            case 102: {
                target = mSearchCondition.getLayout();
                break;
            }
            case 103: {
                target = mSearchCondition.getKodawari();
                break;
            }
            default:
                return;
        }

        // The list from getLayout or getKodawari is cleared in place and the adapter is redrawn,
        // since its rows read their ticks from the condition. The dialog is not dismissed here.
        target.clear();
        SearchConditionMultipleSpinnerAdapter adapter =
                (SearchConditionMultipleSpinnerAdapter) listView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPositiveClick(Dialog dialog, int requestCode, Bundle extras)
    {
        // The adapter already wrote each choice to the condition as boxes were ticked, so
        // confirming only dismisses the dialog and relabels the button.
        dialog.dismiss();

        Button button = null;
        ArrayList<ItemParcelable> target = null;

        switch (requestCode) {
            case 102: {
                button = getActivity().findViewById(R.id.search_properties_conditions_layout);
                target = mSearchCondition.getLayout();
                break;
            }
            case 103: {
                button = getActivity().findViewById(R.id.search_properties_conditions_kodawari);
                target = mSearchCondition.getKodawari();
                break;
            }
        }

        setButtonLabel(button, target);
    }

    @Override
    public void onItems(Dialog dialog, ListView listView, int type, Bundle extras)
    {
        // Fills the dialog list for the given type: the server layout or kodawari lists, or for
        // 101 every area item of every group in mCityList, flattened into one list in group order.
        SearchConditionMultipleSpinnerAdapter adapter;

        switch (type) {
            case 102: {
                adapter = new SearchConditionMultipleSpinnerAdapter(
                        type, getActivity(), mSearchConditionsFromServer.layout, mSearchCondition);
                break;
            }
            case 103: {
                adapter = new SearchConditionMultipleSpinnerAdapter(
                        type, getActivity(), mSearchConditionsFromServer.kodawari, mSearchCondition);
                break;
            }
            case 101: {
                ArrayList<ItemParcelable> items = new ArrayList<>();

                for (AreaGroupParcelable group : mCityList.areaGroups) {
                    for (ItemParcelable item : group.items) {
                        items.add(item);
                    }
                }

                adapter = new SearchConditionMultipleSpinnerAdapter(type, getActivity(), items, mSearchCondition);
                break;
            }
            default:
                // Other types leave the list without an adapter.
                return;
        }

        listView.setAdapter(adapter);
    }
}
