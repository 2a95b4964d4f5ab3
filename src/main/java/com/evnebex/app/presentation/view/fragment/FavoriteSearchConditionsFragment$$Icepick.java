/*
 * Carries the fragment's two @State fields, mUrl and mDeleteEnable, across a saved-state Bundle
 * under keys equal to the field names. It also chains to the parent injector so that superclass
 * state is saved and restored along with them.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class FavoriteSearchConditionsFragment$$Icepick<T extends FavoriteSearchConditionsFragment> extends Injector.Object<T> {
  public static final Map<String, java.lang.Object> BUNDLERS = new HashMap<>();
  public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.fragment.FavoriteSearchConditionsFragment$$Icepick.", BUNDLERS);

  @Override
  @SuppressWarnings("unchecked") public void restore(T target, Bundle state) {
    // A null bundle means there is nothing to restore, so the fields keep their declared defaults,
    // with mDeleteEnable false.
    if (state == null) {
      return;
    }
    target.mUrl = H.e(state, "mUrl");
    target.mDeleteEnable = H.a(state, "mDeleteEnable");
    super.restore(target, state);
  }

  @Override
  @SuppressWarnings("unchecked") public void save(T target, Bundle state) {
    // Save writes the parent's state before this class's keys, and restore reads this class's keys
    // before calling the parent.
    super.save(target, state);
    H.a(state, "mUrl", target.mUrl);
    H.a(state, "mDeleteEnable", target.mDeleteEnable);
  }
}
