/*
 * Saves and restores SpecifyTimeFragment's six state fields in an Android Bundle for the Icepick
 * library, each under its field name as the key. restore ignores a null bundle and otherwise fills
 * the fields before calling the superclass restore. save runs the superclass first and then writes
 * the same keys. Restoring mStationList lets onActivityCreated skip loader 122 after recreation.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import com.evnebex.app.common.parcel.SearchConditionsParcelable;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class SpecifyTimeFragment$$Icepick<T extends SpecifyTimeFragment> extends Injector.Object<T> {
  public static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.fragment.SpecifyTimeFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.mSearchCondition = (SearchConditionsParcelable) H.c(state, "mSearchCondition");
    target.mTransitionFrom = H.b(state, "mTransitionFrom");
    target.mSelectedTime = H.b(state, "mSelectedTime");
    target.mSelectedStation = H.b(state, "mSelectedStation");
    target.mLastHash = H.b(state, "mLastHash");
    // The station list is restored together with the two spinner positions, so showStationList can
    // rebuild both spinners with their earlier selections.
    target.mStationList = H.d(state, "mStationList");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.a(state, "mSearchCondition", target.mSearchCondition);
    H.a(state, "mTransitionFrom", target.mTransitionFrom);
    H.a(state, "mSelectedTime", target.mSelectedTime);
    H.a(state, "mSelectedStation", target.mSelectedStation);
    H.a(state, "mLastHash", target.mLastHash);
    H.a(state, "mStationList", target.mStationList);
  }
}
