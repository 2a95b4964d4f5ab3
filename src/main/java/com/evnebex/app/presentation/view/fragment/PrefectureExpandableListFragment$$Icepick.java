/*
 * Saves and restores PrefectureExpandableListFragment's search condition and its selected group
 * and child positions in a Bundle through an Icepick helper. restore returns on a null Bundle,
 * which leaves the fields at their defaults (-1 for both positions), and reads the fields before
 * passing on to the parent injector. save writes them after the parent has written.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import com.evnebex.app.common.parcel.SearchConditionsParcelable;

import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class PrefectureExpandableListFragment$$Icepick<T extends PrefectureExpandableListFragment> extends Injector.Object<T> {
  public static final Map<String, java.lang.Object> BUNDLERS = new HashMap<String, java.lang.Object>();

  public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.fragment.PrefectureExpandableListFragment$$Icepick.", BUNDLERS);

  public PrefectureExpandableListFragment$$Icepick() {
  }

  @Override
  public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.mSearchCondition = H.getParcelable(state, "mSearchCondition");
    target.mGroupPosition = H.getInt(state, "mGroupPosition");
    target.mChildPosition = H.getInt(state, "mChildPosition");
    super.restore(target, state);
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    H.putParcelable(state, "mSearchCondition", target.mSearchCondition);
    H.putInt(state, "mGroupPosition", target.mGroupPosition);
    H.putInt(state, "mChildPosition", target.mChildPosition);
  }
}
