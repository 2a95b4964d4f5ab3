/*
 * Binds each field of SchoolListAdapter.SchoolListViewHolder to its required view in a school row,
 * and unbind releases those references again; ButterKnife.bind in the holder's constructor locates
 * and runs this class.
 */
package com.evnebex.app.presentation.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;
import com.evnebex.app.presentation.view.component.ClearButtonView;
import com.evnebex.app.presentation.view.component.SearchButtonView;

public class SchoolListAdapter$SchoolListViewHolder_ViewBinding implements Unbinder {

    public SchoolListAdapter.SchoolListViewHolder target;

    public SchoolListAdapter$SchoolListViewHolder_ViewBinding(SchoolListAdapter.SchoolListViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws with the quoted field description if the id is missing or
        // the view has another type.
        target.name = Utils.findRequiredViewAsType(source, R.id.list_row_school_name, "field 'name'", TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.list_row_school_address, "field 'address'", TextView.class);
        target.selectTime = Utils.findRequiredViewAsType(source, R.id.list_row_school_select_time, "field 'selectTime'", ClearButtonView.class);
        target.searchNearby = Utils.findRequiredViewAsType(source, R.id.list_row_school_search_nearby, "field 'searchNearby'", SearchButtonView.class);
    }

    @Override
    public void unbind() {
        SchoolListAdapter.SchoolListViewHolder target = this.target;
        // The target is nulled after the first unbind, so a second call fails here instead of
        // running silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.address = null;
        target.selectTime = null;
        target.searchNearby = null;
    }

}
