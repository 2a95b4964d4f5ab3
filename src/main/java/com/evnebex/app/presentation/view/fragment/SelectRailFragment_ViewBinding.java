/*
 * Binds SelectRailFragment's toolbar and search button from a root view and clears them again.
 * Both lookups are optional, so a layout missing either id leaves that field null instead of
 * failing. unbind drops the held target first, so a second unbind throws IllegalStateException.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;
import com.evnebex.app.presentation.view.component.SearchButtonView;

public class SelectRailFragment_ViewBinding implements Unbinder {
  public SelectRailFragment target;

  public SelectRailFragment_ViewBinding(SelectRailFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.search = Utils.findOptionalViewAsType(source, R.id.common_search, "field 'search'", SearchButtonView.class);
  }

  @Override
  public void unbind() {
    SelectRailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.search = null;
  }
}
