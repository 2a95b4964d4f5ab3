/*
 * Keeps PropertyListFragment's search condition, fetched list, checked ids and tax flag across
 * saved instance state, layered on BaseListFragment's own Icepick class. save calls the parent
 * save first and then stores the four fields under their field names. restore assigns them back
 * and then calls the parent restore.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class PropertyListFragment$$Icepick<T extends PropertyListFragment> extends BaseListFragment$$Icepick<T> {
  public static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.fragment.PropertyListFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A missing bundle returns before any field is assigned and before the parent restore runs, so
    // every field keeps its current value.
    if (state == null) return;
    target.mSearchCondition = (com.evnebex.app.common.parcel.SearchConditionsParcelable) H.c(state, "mSearchCondition");
    // The list and the checked ids are restored, so onActivityCreated() can skip the reload and keep the
    // checkboxes.
    target.mPropertyList = (java.util.ArrayList) H.d(state, "mPropertyList");
    target.mDeleteItems = (java.util.ArrayList) H.f(state, "mDeleteItems");
    target.mTaxFlg2014 = H.a(state, "mTaxFlg2014");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.a(state, "mSearchCondition", target.mSearchCondition);
    H.a(state, "mPropertyList", target.mPropertyList);
    H.b(state, "mDeleteItems", target.mDeleteItems);
    H.a(state, "mTaxFlg2014", target.mTaxFlg2014);
  }
}
