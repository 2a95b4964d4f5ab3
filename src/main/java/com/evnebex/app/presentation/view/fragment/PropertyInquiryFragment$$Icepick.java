/*
 * Keeps three fields of PropertyInquiryFragment across saved instance state. save runs the
 * superclass save first and then hands mCompleteUrl, mSearchTypeId and mState to H under keys
 * equal to their field names. restore assigns the fields back from the same keys before calling
 * the superclass restore.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class PropertyInquiryFragment$$Icepick<T extends PropertyInquiryFragment> extends Injector.Object<T> {
  public static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.fragment.PropertyInquiryFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // With no bundle, as on a first creation, neither the fields nor the superclass restore are
    // touched, so defaults such as mState = 2 stay in place.
    if (state == null) return;
    target.mCompleteUrl = (android.net.Uri) H.c(state, "mCompleteUrl");
    target.mSearchTypeId = H.b(state, "mSearchTypeId");
    target.mState = H.b(state, "mState");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.a(state, "mCompleteUrl", target.mCompleteUrl);
    H.a(state, "mSearchTypeId", target.mSearchTypeId);
    H.a(state, "mState", target.mState);
  }
}
