/*
 * Copies PropertyMapActivity's map position and search type into a Bundle on save, and back onto
 * the activity on restore, under keys spelled like the fields. Restoring from a null Bundle does
 * nothing, so a fresh start keeps the activity's own values.
 */
package com.evnebex.app.presentation.view.activity;

import android.os.Bundle;

import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class PropertyMapActivity$$Icepick<T extends PropertyMapActivity> extends Injector.Object<T> {
  public static final Map<String, java.lang.Object> BUNDLERS = new HashMap<>();
  public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.activity.PropertyMapActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.mPropertyLatLng = H.c(state, "mPropertyLatLng");
    target.mSearchType = H.b(state, "mSearchType");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.a(state, "mPropertyLatLng", target.mPropertyLatLng);
    H.a(state, "mSearchType", target.mSearchType);
  }
}
