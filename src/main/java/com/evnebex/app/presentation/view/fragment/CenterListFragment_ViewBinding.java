/*
 * Finds the required toolbar in the inflated layout and assigns it to the fragment's field, and
 * clears that field on unbind. The first unbind nulls target, so a second unbind throws
 * IllegalStateException.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;

public class CenterListFragment_ViewBinding implements Unbinder {
  public CenterListFragment target;

  public CenterListFragment_ViewBinding(CenterListFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    CenterListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
