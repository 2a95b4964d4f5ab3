/*
 * Binds SearchPropertiesConditionsFragment's toolbar, two wrapper layouts and its search and clear
 * buttons from the given view, and routes clicks on the buttons to onSearchClicked and
 * onClearClicked. The two button views are kept here so unbind can detach their listeners. unbind
 * nulls the fragment's fields and these references, and works only once.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnebex.app.R;
import com.evnebex.app.presentation.view.component.ClearButtonView;
import com.evnebex.app.presentation.view.component.SearchButtonView;

public class SearchPropertiesConditionsFragment_ViewBinding implements Unbinder {
  public SearchPropertiesConditionsFragment target;

  /**
   * Held so unbind can remove the click listener set on this view.
   */
  public View searchButtonView;

  public View clearButtonView;

  public SearchPropertiesConditionsFragment_ViewBinding(final SearchPropertiesConditionsFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source,
        R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.conditionsWrapper = Utils.findRequiredViewAsType(source,
        R.id.search_conditions_wrapper, "field 'conditionsWrapper'", LinearLayout.class);
    target.propertiesConditionsWrapper = Utils.findRequiredViewAsType(source,
        R.id.search_properties_conditions_wrapper, "field 'propertiesConditionsWrapper'", RelativeLayout.class);
    // The plain view is looked up first and then cast to SearchButtonView, so the same view fills
    // searchButton and carries the click listener.
    searchButtonView = Utils.findRequiredView(source, R.id.common_search,
        "field 'searchButton' and method 'onSearchClicked'");
    target.searchButton = Utils.castView(searchButtonView,
        R.id.common_search, "field 'searchButton'", SearchButtonView.class);
    // DebouncingOnClickListener ignores clicks that follow right after one it accepted, so rapid
    // taps reach onSearchClicked once.
    searchButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchClicked(v);
      }
    });
    clearButtonView = Utils.findRequiredView(source, R.id.common_clear_conditions,
        "field 'clearButton' and method 'onClearClicked'");
    target.clearButton = Utils.castView(clearButtonView,
        R.id.common_clear_conditions, "field 'clearButton'", ClearButtonView.class);
    clearButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SearchPropertiesConditionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.conditionsWrapper = null;
    target.propertiesConditionsWrapper = null;
    target.searchButton = null;
    target.clearButton = null;

    // Listeners are detached before the references are dropped, so these views stop calling into a
    // fragment whose bindings are cleared.
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
    clearButtonView.setOnClickListener(null);
    clearButtonView = null;
  }
}
