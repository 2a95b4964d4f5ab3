/*
 * Binds only the toolbar of PropertyListFragment. The constructor looks up R.id.toolbar as a
 * required Toolbar and stores it. unbind nulls that field and clears the target, and it throws if
 * the bindings are already cleared.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;

public class PropertyListFragment_ViewBinding implements Unbinder {
  public PropertyListFragment target;

  public PropertyListFragment_ViewBinding(PropertyListFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PropertyListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
