/*
 * Saves and restores BaseListFragment's four int fields (last result hash, list count, divider and
 * divider height) under keys equal to their names. It extends Injector.Object directly. Subclasses
 * such as AreaListFragment$$Icepick call it last in restore and first in save. A null bundle
 * leaves all four fields as they are.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class BaseListFragment$$Icepick<T extends BaseListFragment> extends Injector.Object<T> {
  public static final Map<String, java.lang.Object> BUNDLERS = new HashMap<String, java.lang.Object>();
  public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.fragment.BaseListFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.mLastHash = H.b(state, "mLastHash");
    target.mListCount = H.b(state, "mListCount");
    target.mDivider = H.b(state, "mDivider");
    target.mDividerHeight = H.b(state, "mDividerHeight");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.a(state, "mLastHash", target.mLastHash);
    H.a(state, "mListCount", target.mListCount);
    H.a(state, "mDivider", target.mDivider);
    H.a(state, "mDividerHeight", target.mDividerHeight);
  }

}
