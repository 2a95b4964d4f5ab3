/*
 * Saves and restores the fragment's search condition and route URI through a state bundle. restore
 * does nothing on a null bundle; otherwise it assigns each field from H under a key equal to the
 * field name, then lets the superclass restore. save calls the superclass first, then passes both
 * fields to H under the same keys.
 */
package com.evnebex.app.presentation.view.fragment;

import android.net.Uri;
import android.os.Bundle;

import com.evnebex.app.common.parcel.SearchConditionsParcelable;

import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class PropertyRouteFragment$$Icepick<T extends PropertyRouteFragment> extends Injector.Object<T> {
  public static final Map<String, Object> BUNDLERS = new HashMap<>();
  public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.fragment.PropertyRouteFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.mSearchCondition = (SearchConditionsParcelable) H.c(state, "mSearchCondition");
    target.mRouteUrl = (Uri) H.c(state, "mRouteUrl");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.a(state, "mSearchCondition", target.mSearchCondition);
    H.a(state, "mRouteUrl", target.mRouteUrl);
  }
}
