/*
 * Saves and restores the fragment's mSearchCondition through a Bundle, and chains to the
 * ButtonSwitchFragment companion so the parent's fields travel in the same state.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import com.evnebex.app.common.parcel.SearchConditionsParcelable;

import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class SelectAreaOrRailForMapFragment$$Icepick<T extends SelectAreaOrRailForMapFragment> extends ButtonSwitchFragment$$Icepick<T> {
  public static final Map<String, Object> BUNDLERS = new HashMap<>();

  public static final Injector.Helper HELPER = new Injector.Helper("com.evnebex.app.presentation.view.fragment.SelectAreaOrRailForMapFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null state returns before any field or parent restore, so every current value is kept as
    // it is.
    if (state == null) {
      return;
    }
    target.mSearchCondition = (SearchConditionsParcelable) HELPER.c(state, "mSearchCondition");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    // Written after super.save, the mirror of restore, which reads this field before calling
    // super.restore.
    HELPER.a(state, "mSearchCondition", target.mSearchCondition);
  }
}
