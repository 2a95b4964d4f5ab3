/*
 * Saves and restores SchoolInitialFragment's search condition, available initials, last hash and
 * measured grid width through a state bundle. The superclass is called after restoring and before
 * saving. Keeping the initials and the width lets onActivityCreated redraw the grid without
 * reloading or waiting for another layout pass.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import com.evnebex.app.common.parcel.SearchConditionsParcelable;

import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class SchoolInitialFragment$$Icepick<T extends SchoolInitialFragment> extends Injector.Object<T> {
  public static final Map<String, Object> BUNDLERS = new HashMap<>();
  public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.fragment.SchoolInitialFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.mSearchCondition = (SearchConditionsParcelable) H.c(state, "mSearchCondition");
    // The list goes through different helper calls from the other fields on both sides, and its
    // key must match the one used in save.
    target.mAvailableInitials = H.f(state, "mAvailableInitials");
    target.mLastHash = H.b(state, "mLastHash");
    target.mSchoolInitialSize = H.b(state, "mSchoolInitialSize");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.a(state, "mSearchCondition", target.mSearchCondition);
    H.b(state, "mAvailableInitials", target.mAvailableInitials);
    H.a(state, "mLastHash", target.mLastHash);
    H.a(state, "mSchoolInitialSize", target.mSchoolInitialSize);
  }
}
