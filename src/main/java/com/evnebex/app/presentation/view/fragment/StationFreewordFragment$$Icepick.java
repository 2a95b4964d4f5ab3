/*
 * Writes three fields of a StationFreewordFragment into a Bundle and reads them back, going
 * through the helper H under keys that match the field names. save stores the superclass state
 * first. restore sets these fields first and then lets the superclass restore its own.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import com.evnebex.app.common.parcel.SearchConditionsParcelable;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class StationFreewordFragment$$Icepick<T extends StationFreewordFragment> extends Injector.Object<T> {
  public static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.fragment.StationFreewordFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle means nothing was saved, so the fields are left exactly as they are.
    if (state == null) {
      return;
    }
    // The keys read here must match the ones written in save. The cast requires that the stored
    // search condition be a SearchConditionsParcelable.
    target.mSearchCondition = (SearchConditionsParcelable) H.c(state, "mSearchCondition");
    target.mFreeWord = H.e(state, "mFreeWord");
    target.mStationList = H.d(state, "mStationList");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.a(state, "mSearchCondition", target.mSearchCondition);
    H.a(state, "mFreeWord", target.mFreeWord);
    H.a(state, "mStationList", target.mStationList);
  }
}
