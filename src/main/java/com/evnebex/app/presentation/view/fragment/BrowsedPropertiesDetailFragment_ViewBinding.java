/*
 * Binds the toolbar of BrowsedPropertiesDetailFragment after the parent binding has filled the
 * inherited fields. unbind clears the toolbar, then hands over to the parent's unbind. This class
 * keeps its own target field, separate from the parent's, so a second unbind throws here before
 * reaching the parent.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.evnebex.app.R;

public class BrowsedPropertiesDetailFragment_ViewBinding extends PropertyDetailFragment_ViewBinding {
  public BrowsedPropertiesDetailFragment target;

  public BrowsedPropertiesDetailFragment_ViewBinding(BrowsedPropertiesDetailFragment target, View source) {
    super(target, source);
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    BrowsedPropertiesDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;

    super.unbind();
  }
}
