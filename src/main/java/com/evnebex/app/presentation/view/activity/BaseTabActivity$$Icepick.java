/*
 * Copies BaseTabActivity's mTabTag, mTabIndex and mContentId into a Bundle and back, each under a
 * key equal to its field name. Save calls the parent injector before writing them, restore sets
 * them before calling it, and a null bundle on restore leaves every field as it was.
 */
package com.evnebex.app.presentation.view.activity;

import android.os.Bundle;

import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class BaseTabActivity$$Icepick<T extends BaseTabActivity> extends Injector.Object<T> {
  public static final Map<String, java.lang.Object> BUNDLERS = new HashMap<String, java.lang.Object>();
  public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.activity.BaseTabActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    if(state == null) {
      return;
    }
    target.mTabTag = H.<java.lang.String>e(state, "mTabTag");
    target.mTabIndex = H.b(state, "mTabIndex");
    target.mContentId = H.b(state, "mContentId");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.a(state, "mTabTag", target.mTabTag);
    H.a(state, "mTabIndex", target.mTabIndex);
    H.a(state, "mContentId", target.mContentId);
  }

}
