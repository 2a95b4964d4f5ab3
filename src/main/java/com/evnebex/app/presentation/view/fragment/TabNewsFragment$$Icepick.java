/*
 * Keeps the news SparseArray in the saved Bundle across recreation. restore does nothing on a null
 * bundle and sets mNewsList before the parent's restore, while save lets the parent write first.
 * Both methods build the same key, so a change on one side must be made on the other.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class TabNewsFragment$$Icepick<T extends TabNewsFragment> extends BaseListFragment$$Icepick<T> {
  public static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.fragment.TabNewsFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    // The state key is the field name followed by the helper's base key
    target.mNewsList = state.getSparseParcelableArray(new StringBuilder("mNewsList").append(H.a).toString());
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    state.putSparseParcelableArray(new StringBuilder("mNewsList").append(H.a).toString(), target.mNewsList);
  }
}
