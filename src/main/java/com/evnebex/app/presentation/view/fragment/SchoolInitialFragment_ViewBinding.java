/*
 * Connects SchoolInitialFragment's toolbar and grid container to views in the inflated layout and
 * clears them on unbind. The constructor looks each one up by id with the required type. unbind
 * nulls both fields and target, and throws IllegalStateException if called a second time.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;

public class SchoolInitialFragment_ViewBinding implements Unbinder {
  public SchoolInitialFragment target;

  public SchoolInitialFragment_ViewBinding(SchoolInitialFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.schoolInitial = Utils.findRequiredViewAsType(source, R.id.fragment_school_initial, "field 'schoolInitial'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SchoolInitialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.schoolInitial = null;
  }
}
