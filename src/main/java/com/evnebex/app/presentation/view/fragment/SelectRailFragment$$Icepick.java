/*
 * Saves and restores SelectRailFragment's four state fields in an Android Bundle for the Icepick
 * library, each under a key equal to its field name. restore does nothing for a null bundle.
 * Otherwise it sets the fields and then calls the superclass restore. save calls the superclass
 * first and then writes the same keys. The key strings in the two methods must match, or a
 * restored field comes back empty.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import com.evnebex.app.common.parcel.RailCompanyListParcelable;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class SelectRailFragment$$Icepick<T extends SelectRailFragment> extends Injector.Object<T> {
  public static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.fragment.SelectRailFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.mRailCompanyListParcelable = (RailCompanyListParcelable) H.c(state, "mRailCompanyListParcelable");
    // The restored hash lets onLoadFinished skip rebuilding the adapter when it receives the same
    // response again.
    target.mLastHash = H.b(state, "mLastHash");
    target.mSearchCondition = (SearchConditionsParcelable) H.c(state, "mSearchCondition");
    target.mTransitionFrom = H.b(state, "mTransitionFrom");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.a(state, "mRailCompanyListParcelable", target.mRailCompanyListParcelable);
    H.a(state, "mLastHash", target.mLastHash);
    H.a(state, "mSearchCondition", target.mSearchCondition);
    H.a(state, "mTransitionFrom", target.mTransitionFrom);
  }
}
