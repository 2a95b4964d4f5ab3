/*
 * Binds PropertyMapActivity's required toolbar from the layout and clears it again on unbind;
 * ButterKnife.bind in the activity yields this object as its Unbinder.
 */
package com.evnebex.app.presentation.view.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;

public class PropertyMapActivity_ViewBinding implements Unbinder {
  public PropertyMapActivity target;

  public PropertyMapActivity_ViewBinding(PropertyMapActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PropertyMapActivity target = this.target;
    // Nulling target before clearing the fields makes a second unbind throw instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
