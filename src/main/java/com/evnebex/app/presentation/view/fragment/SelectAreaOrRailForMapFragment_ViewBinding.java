/*
 * Binds the map area/rail fragment's toolbar, divider and two contract buttons from an inflated
 * view, and clears those fields again on unbind. The constructor and unbind touch the same four
 * fields, so the two must be kept in step.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;
import com.evnebex.app.presentation.view.component.ContractButtonView;

public class SelectAreaOrRailForMapFragment_ViewBinding implements Unbinder {
  public SelectAreaOrRailForMapFragment target;

  public SelectAreaOrRailForMapFragment_ViewBinding(SelectAreaOrRailForMapFragment target,
      View source) {
    this.target = target;

    // Each lookup uses the required form and passes the field name for its error message, so a
    // layout that lacks one of these ids fails at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.switchDivider = Utils.findRequiredView(source, R.id.select_switch_divider, "field 'switchDivider'");
    target.selectArea = Utils.findRequiredViewAsType(source, R.id.search_select_area, "field 'selectArea'", ContractButtonView.class);
    target.selectLineRail = Utils.findRequiredViewAsType(source, R.id.search_select_line_rail, "field 'selectLineRail'", ContractButtonView.class);
  }

  /**
   * Unbinding is allowed only once; a second call throws, so onDestroyView must not unbind twice.
   */
  @Override
  public void unbind() {
    SelectAreaOrRailForMapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields is what makes a second unbind reach the exception
    // above.
    this.target = null;

    target.toolbar = null;
    target.switchDivider = null;
    target.selectArea = null;
    target.selectLineRail = null;
  }
}
