/*
 * Saves and restores PropertyPhotoActivity's photo URI and its current and total photo counters
 * through a Bundle, with keys spelled like the fields. mSearchType isn't kept here because
 * onCreate derives it again from the restored URI.
 */
package com.evnebex.app.presentation.view.activity;

import android.os.Bundle;

import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class PropertyPhotoActivity$$Icepick<T extends PropertyPhotoActivity> extends Injector.Object<T> {
  public static final Map<String, java.lang.Object> BUNDLERS = new HashMap<>();
  public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.activity.PropertyPhotoActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null Bundle means a fresh start, so nothing is read and the superclass restore is skipped
    // as well.
    if (state == null) return;
    target.mPhotoUrl = H.c(state, "mPhotoUrl");
    target.mTotalPhoto = H.e(state, "mTotalPhoto");
    target.mCurrentPhoto = H.e(state, "mCurrentPhoto");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.a(state, "mPhotoUrl", target.mPhotoUrl);
    H.a(state, "mTotalPhoto", target.mTotalPhoto);
    H.a(state, "mCurrentPhoto", target.mCurrentPhoto);
  }
}
