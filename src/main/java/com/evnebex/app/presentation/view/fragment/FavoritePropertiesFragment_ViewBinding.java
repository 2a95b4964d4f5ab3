/*
 * Binds the favorite-properties screen's no-data text view on top of the list views that the
 * parent binding sets up. unbind clears this field first and then lets the parent clear its own.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evnebex.app.R;

public class FavoritePropertiesFragment_ViewBinding extends PropertyListFragment_ViewBinding {
    public FavoritePropertiesFragment target;

    public FavoritePropertiesFragment_ViewBinding(FavoritePropertiesFragment target, View source) {
        super(target, source);
        this.target = target;

        target.noDataText = Utils.findRequiredViewAsType(source, R.id.no_data_text, "field 'noDataText'", TextView.class);
    }

    @Override
    public void unbind() {
        FavoritePropertiesFragment target = this.target;
        // A second unbind finds target already null and fails here instead of clearing fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.noDataText = null;

        super.unbind();
    }
}
