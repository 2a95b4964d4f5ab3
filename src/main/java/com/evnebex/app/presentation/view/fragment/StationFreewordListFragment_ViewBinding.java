/*
 * Binds and clears the station fragment's toolbar, count label and no-data label. The constructor
 * finds each view by id in the fragment's root and throws if one is missing or of the wrong type.
 * unbind sets all three to null and forgets the fragment, so calling it twice throws
 * IllegalStateException.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;

public class StationFreewordListFragment_ViewBinding implements Unbinder {
  public StationFreewordListFragment target;

  public StationFreewordListFragment_ViewBinding(StationFreewordListFragment target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.allCount = Utils.findRequiredViewAsType(source, R.id.common_all_count, "field 'allCount'", TextView.class);
    target.noDataText = Utils.findRequiredViewAsType(source, R.id.no_data_text, "field 'noDataText'", TextView.class);
  }

  @Override
  public void unbind() {
    StationFreewordListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.allCount = null;
    target.noDataText = null;
  }
}
