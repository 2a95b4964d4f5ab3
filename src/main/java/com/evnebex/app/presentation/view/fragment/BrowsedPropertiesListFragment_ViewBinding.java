/*
 * Binds the no-data text view of BrowsedPropertiesListFragment on top of the bindings its parent
 * class already sets up. unbind clears that field before handing over to the parent binding.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evnebex.app.R;

public class BrowsedPropertiesListFragment_ViewBinding extends PropertyListFragment_ViewBinding {
    public BrowsedPropertiesListFragment target;

    public BrowsedPropertiesListFragment_ViewBinding(BrowsedPropertiesListFragment target, View source) {
        super(target, source);
        this.target = target;

        // A required lookup, so a layout without no_data_text fails here at bind time.
        target.noDataText = Utils.findRequiredViewAsType(source, R.id.no_data_text, "field 'noDataText'", TextView.class);
    }

    @Override
    public void unbind() {
        BrowsedPropertiesListFragment target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.noDataText = null;

        super.unbind();
    }
}
