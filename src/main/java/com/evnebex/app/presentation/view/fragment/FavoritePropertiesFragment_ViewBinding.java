package com.evnebex.app.presentation.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evnebex.app.R;

/**
 * Binding for the favorites fragment, layered on the property-list binding; the subclass binds its
 * own view first and clears it before the parent clears the shared ones.
 */
public class FavoritePropertiesFragment_ViewBinding extends PropertyListFragment_ViewBinding {
    public FavoritePropertiesFragment target4;

    public FavoritePropertiesFragment_ViewBinding(FavoritePropertiesFragment target4, View source) {
        super(target4, source);
        this.target4 = target4;

        target4.noDataText = Utils.findRequiredViewAsType(source, R.id.no_data_text, "field 'noDataText'", TextView.class);
    }

    @Override
    public void unbind() {
        FavoritePropertiesFragment target4 = this.target4;
        // A second unbind call fails here instead of clearing fields twice.
        if (target4 == null) throw new IllegalStateException("Bindings already cleared.");
        this.target4 = null;

        target4.noDataText = null;

        super.unbind();
    }
}
