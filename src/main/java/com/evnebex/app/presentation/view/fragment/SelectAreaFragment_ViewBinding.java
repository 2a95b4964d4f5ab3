/*
 * Binds SelectAreaFragment to its layout, where each of the four views is looked up as optional
 * and may be left null, because the area and map layouts differ. The footer is found with a plain
 * findViewById lookup, which also returns null when the view is absent. unbind clears the four
 * fields and can run only once.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;
import com.evnebex.app.presentation.view.component.ClearButtonView;
import com.evnebex.app.presentation.view.component.SearchButtonView;

public class SelectAreaFragment_ViewBinding implements Unbinder {

    public SelectAreaFragment target;

    public SelectAreaFragment_ViewBinding(SelectAreaFragment target, View source) {

        this.target = target;

        // A missing view leaves the field null, which is why the fragment checks toolbar, search,
        // clearCondition and footer before using them.
        target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.search = Utils.findOptionalViewAsType(source, R.id.common_search, "field 'search'", SearchButtonView.class);
        target.clearCondition = Utils.findOptionalViewAsType(source, R.id.common_clear_conditions, "field 'clearCondition'", ClearButtonView.class);
        target.footer = source.findViewById(R.id.common_footer);
    }

    @Override
    public void unbind() {

        SelectAreaFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The target field is cleared first, so a second unbind call throws.
        this.target = null;

        target.toolbar = null;
        target.search = null;
        target.clearCondition = null;
        target.footer = null;
    }
}
