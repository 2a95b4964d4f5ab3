/*
 * Saves and restores AreaListFragment's search condition, cached city list and transition id
 * through a Bundle, one key per field name, on top of the base list state handled by
 * BaseListFragment$$Icepick. save writes the parent's keys first. restore returns at once on a
 * null bundle, sets these three fields, then lets the parent restore its own. Key strings must
 * match between save and restore, or restore will not find the saved value.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import com.evnebex.app.common.parcel.AreaListParcelable;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;

import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class AreaListFragment$$Icepick<T extends AreaListFragment> extends BaseListFragment$$Icepick<T> {
  public static final Map<String, java.lang.Object> BUNDLERS = new HashMap<String, java.lang.Object>();
  public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.fragment.AreaListFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.mSearchCondition = (SearchConditionsParcelable) H.c(state, "mSearchCondition");
    target.mCityList = (AreaListParcelable) H.c(state, "mCityList");
    target.mTransitionFrom = H.b(state, "mTransitionFrom");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.a(state, "mSearchCondition", target.mSearchCondition);
    H.a(state, "mCityList", target.mCityList);
    H.a(state, "mTransitionFrom", target.mTransitionFrom);
  }

}
