/*
 * Saves and restores the center list fragment's mCenterList and mPref fields in a state Bundle,
 * keyed by field name. The base list fragment's helper handles the inherited fields, after these
 * on restore and before them on save.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class CenterListFragment$$Icepick<T extends CenterListFragment> extends BaseListFragment$$Icepick<T> {
  public static final Map<String, Object> BUNDLERS = new HashMap<String, Object>();
  public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.fragment.CenterListFragment$$Icepick.", BUNDLERS);

  /**
   * A null Bundle returns at once, leaving every field unchanged.
   */
  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.mCenterList = H.c(state, "mCenterList");
    target.mPref = H.c(state, "mPref");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.a(state, "mCenterList", target.mCenterList);
    H.a(state, "mPref", target.mPref);
  }
}
