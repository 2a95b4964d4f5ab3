/*
 * Saves and restores the fragment's search condition, free word and station list in a Bundle
 * through helper H, keyed by field name. restore returns at once on a null bundle and sets these
 * fields before the parent's restore. save lets the parent write first and then adds these three
 * fields.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class StationFreewordListFragment$$Icepick<T extends StationFreewordListFragment> extends BaseListFragment$$Icepick<T> {
  public static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.fragment.StationFreewordListFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.mSearchCondition = H.c(state, "mSearchCondition");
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
