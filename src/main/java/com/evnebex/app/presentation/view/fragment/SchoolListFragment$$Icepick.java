/*
 * Copies SchoolListFragment's four @State fields into a Bundle on save and back onto the fragment
 * on restore, passing the parent BaseListFragment fields to the superclass helper. Save and
 * restore use the same key strings, and these must stay identical or a restored field comes back
 * unset.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import com.evnebex.app.common.parcel.SchoolListParcelable;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class SchoolListFragment$$Icepick<T extends com.evnebex.app.presentation.view.fragment.SchoolListFragment> extends com.evnebex.app.presentation.view.fragment.BaseListFragment$$Icepick<T> {
  public static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.fragment.SchoolListFragment$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // A null bundle means nothing was saved, so neither this class's fields nor the parent's are
    // touched.
    if (state == null) return;
    target.mSearchCondition = (SearchConditionsParcelable) H.c(state, "mSearchCondition");
    target.mSchoolList = (SchoolListParcelable) H.c(state, "mSchoolList");
    target.mInitial = H.e(state, "mInitial");
    target.mFreeWord = H.e(state, "mFreeWord");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // The parent's fields are written before this class's four; restore does the opposite order,
    // reading these four first and then deferring to the parent.
    super.save(target, state);
    H.a(state, "mSearchCondition", target.mSearchCondition);
    H.a(state, "mSchoolList", target.mSchoolList);
    H.a(state, "mInitial", target.mInitial);
    H.a(state, "mFreeWord", target.mFreeWord);
  }

}
