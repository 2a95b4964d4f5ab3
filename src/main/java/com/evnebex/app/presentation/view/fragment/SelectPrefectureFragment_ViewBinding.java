/*
 * Binds SelectPrefectureFragment's toolbar from the inflated view and clears it on unbind,
 * following the same one-time rule as the other bindings.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;

public class SelectPrefectureFragment_ViewBinding implements Unbinder {
  public SelectPrefectureFragment target;

  public SelectPrefectureFragment_ViewBinding(SelectPrefectureFragment target, View source) {
    this.target = target;

    // This is a required lookup, so a layout without R.id.toolbar fails here, during bind.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    SelectPrefectureFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // toolbar is the only field cleared here, matching the single field bound in the constructor.
    target.toolbar = null;
  }
}
