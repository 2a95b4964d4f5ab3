/*
 * Looks up the toolbar and the school-list title view in the fragment's layout, assigns them to
 * its fields, and nulls them on unbind. Both ids must exist in the layout with the expected types,
 * or the lookup fails.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;

public class SchoolListFragment_ViewBinding implements Unbinder {
  public SchoolListFragment target;

  public SchoolListFragment_ViewBinding(SchoolListFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source,
        R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.selectSchoolListTitle = Utils.findRequiredViewAsType(source,
        R.id.search_properties_select_school_list_title, "field 'selectSchoolListTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SchoolListFragment target = this.target;
    // The target reference is nulled right after this check, so unbind succeeds once and any later
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.selectSchoolListTitle = null;

  }
}
