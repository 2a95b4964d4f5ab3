/*
 * Binds and clears the station row holder's name view. The constructor looks the view up by id in
 * the row and throws if it is missing or not a TextView. unbind nulls the field and drops the
 * holder reference, so a second call throws IllegalStateException.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;

public class StationFreewordListFragment$StationListAdapter$StationListViewHolder_ViewBinding implements Unbinder {
  public StationFreewordListFragment.StationListAdapter.StationListViewHolder target;

  public StationFreewordListFragment$StationListAdapter$StationListViewHolder_ViewBinding(StationFreewordListFragment.StationListAdapter.StationListViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name is used only in the error message when the lookup fails.
    target.stationName = Utils.findRequiredViewAsType(source, R.id.fragment_search_properties_station_name, "field 'stationName'", TextView.class);
  }

  @Override
  public void unbind() {
    StationFreewordListFragment.StationListAdapter.StationListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stationName = null;
  }
}
