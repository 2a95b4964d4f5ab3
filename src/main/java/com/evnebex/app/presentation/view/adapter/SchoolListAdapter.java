/*
 * Lists schools as rows showing name and address, tinted by search type. Each row has two buttons,
 * and both store the row's school in the shared search conditions. The time button then pushes
 * SpecifyTimeFragment and the nearby button pushes PropertiesInWebViewFragment into the
 * search-properties container. Each fragment gets a clone of the conditions, and the back stack
 * returns to the list.
 */
package com.evnebex.app.presentation.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.common.Colors;
import com.evnebex.app.common.parcel.SchoolListParcelable;
import com.evnebex.app.common.parcel.SchoolParcelable;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;
import com.evnebex.app.presentation.view.component.ClearButtonView;
import com.evnebex.app.presentation.view.component.SearchButtonView;
import com.evnebex.app.presentation.view.fragment.PropertiesInWebViewFragment;
import com.evnebex.app.presentation.view.fragment.SpecifyTimeFragment;

public class SchoolListAdapter extends ArrayAdapter<SchoolParcelable> {

    public LayoutInflater inflater;
    public int colorIndex;
    public FragmentManager fragmentManager;
    public SearchConditionsParcelable conditions;


    public SchoolListAdapter(Context context, FragmentManager fragmentManager,
                             SearchConditionsParcelable conditions, SchoolListParcelable schoolList) {
        // The resource id is 0 because getView inflates its own row layout.
        super(context, 0);

        inflater = LayoutInflater.from(context);
        this.fragmentManager = fragmentManager;
        this.conditions = conditions;
        this.colorIndex = CommonUtils.getSearchTypeId(conditions);

        // A null list leaves the adapter empty instead of failing.
        if (schoolList != null) {
            for (SchoolParcelable school : schoolList.schools) {
                add(school);
            }
        }

    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        SchoolListViewHolder schoolHolder;

        if (row != null) {
            // A recycled row always carries the holder set when it was first inflated.
            schoolHolder = (SchoolListViewHolder) row.getTag();
        } else {
            row = inflater.inflate(R.layout.list_row_school, parent, false);
            schoolHolder = new SchoolListViewHolder(row);
            row.setTag(schoolHolder);
        }

        // Colours are applied on every bind, since colorIndex is fixed per adapter but rows are
        // reused.
        schoolHolder.name.setBackgroundResource(Colors.typeColors.get(colorIndex));
        schoolHolder.selectTime.setContract(colorIndex);
        schoolHolder.searchNearby.setContract(colorIndex);

        final SchoolParcelable school = getItem(position);
        schoolHolder.name.setText(school.name);
        schoolHolder.address.setText(school.address);

        // The listeners are replaced on each bind, so they capture the school for the current
        // position and not for the row's earlier one.
        schoolHolder.selectTime.setOnClickListener(view -> {
            // The adapter's own conditions keep the chosen school, while the fragment receives a
            // clone, so later edits on either side do not reach the other.
            conditions.school = school;

            Bundle data = new Bundle();
            data.putParcelable("SearchConditionParcelableKey", conditions.clone());
            data.putInt("TransitionFromKey", R.id.search_properties_school);

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Adding to the back stack lets Back return from the pushed fragment to this list.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.fragment_search_properties,
                    Fragment.instantiate(getContext(), SpecifyTimeFragment.class.getName(), data),
                    SpecifyTimeFragment.TAG);
            fragmentTransaction.commit();

        });

        schoolHolder.searchNearby.setOnClickListener(view -> {
            // This mirrors the time button but opens the web view of nearby properties instead.
            conditions.school = school;

            Bundle data = new Bundle();
            data.putParcelable("SearchConditionParcelableKey", conditions.clone());
            data.putInt("TransitionFromKey", R.id.search_properties_school);

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.fragment_search_properties,
                    Fragment.instantiate(getContext(), PropertiesInWebViewFragment.class.getName(), data),
                    PropertiesInWebViewFragment.TAG);
            fragmentTransaction.commit();

        });

        return row;
    }

    public static class SchoolListViewHolder {

        @BindView(R.id.list_row_school_name)
        public TextView name;

        @BindView(R.id.list_row_school_address)
        public TextView address;

        @BindView(R.id.list_row_school_select_time)
        public ClearButtonView selectTime;

        @BindView(R.id.list_row_school_search_nearby)
        public SearchButtonView searchNearby;

        public SchoolListViewHolder(View view) {
            // Binding fills the four annotated fields from the row, and it fails at once if any
            // view is missing.
            ButterKnife.bind(this, view);
        }

    }

}
