/*
 * Adds the mLastHash and mPropertyList fields of BrowsedPropertiesDetailFragment to the property
 * detail state chain. That fragment declares its own mLastHash, so target.mLastHash here is that
 * field, not an inherited one. restore ignores a null bundle and sets both fields before the
 * parent restores its own. save writes the parent's keys first.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class BrowsedPropertiesDetailFragment$$Icepick<T extends BrowsedPropertiesDetailFragment> extends PropertyDetailFragment$$Icepick<T> {
  public static final Map<String, java.lang.Object> BUNDLERS = new HashMap<String, java.lang.Object>();
  public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.fragment.BrowsedPropertiesDetailFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.mLastHash = H.b(state, "mLastHash");
    // The restored list is what lets onActivityCreated(...) reload the first detail page without a network
    // request.
    target.mPropertyList = H.d(state, "mPropertyList");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.a(state, "mLastHash", target.mLastHash);
    H.a(state, "mPropertyList", target.mPropertyList);
  }

}
