/*
 * Connects a CenterListViewHolder to its row view through ButterKnife. The constructor looks up
 * the name view and stores it in the holder, and unbind releases that reference.
 */
package com.evnebex.app.presentation.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;

public class CenterListAdapter$CenterListViewHolder_ViewBinding implements Unbinder {
    public CenterListAdapter.CenterListViewHolder target;

    @UiThread
    public CenterListAdapter$CenterListViewHolder_ViewBinding(CenterListAdapter.CenterListViewHolder target, View source) {
        this.target = target;

        // Throws IllegalStateException if the view is missing or is not a TextView, so a row
        // layout without it fails at bind time.
        target.mName = Utils.findRequiredViewAsType(source, R.id.list_row_center_name, "field 'mName'", TextView.class);
        // The holder keeps no field for the indicator; this only checks that the view exists.
        Utils.findRequiredViewAsType(source, R.id.list_row_center_indicator, "field 'mArrow'", ImageView.class);
    }

    @Override
    public void unbind() {
        CenterListAdapter.CenterListViewHolder target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mName = null;
    }
}
