/*
 * Binds and clears the news fragment's toolbar and no-data label. The constructor finds both views
 * by id and throws if either is missing or of the wrong type. unbind nulls them and drops the
 * fragment reference, so a second call throws IllegalStateException.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;

public class TabNewsFragment_ViewBinding implements Unbinder {
  public TabNewsFragment target;

  public TabNewsFragment_ViewBinding(TabNewsFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.noDataText = Utils.findRequiredViewAsType(source, R.id.no_data_text, "field 'noDataText'", TextView.class);
  }

  @Override
  public void unbind() {
    TabNewsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.noDataText = null;
  }
}
