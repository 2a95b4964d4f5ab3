/*
 * Saves and restores mTransitionFrom and the free-word text of SelectPrefectureFragment, and
 * chains to the PrefectureExpandableListFragment companion.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import app.text.StringHelper;

import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class SelectPrefectureFragment$$Icepick<T extends SelectPrefectureFragment> extends PrefectureExpandableListFragment$$Icepick<T> {
  public static final Map<String, Object> BUNDLERS = new HashMap<>();

  public static final Injector.Helper HELPER = new Injector.Helper("com.evnebex.app.presentation.view.fragment.SelectPrefectureFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.mTransitionFrom = HELPER.b(state, "mTransitionFrom");
    // mFreeWord is stored directly as a CharSequence rather than through HELPER. Its key is
    // "mFreeWord" followed by helper.a, and save builds the key the same way, so both sides agree
    // on it.
    Injector.Helper helper = HELPER;
    target.mFreeWord = state.getCharSequence(StringHelper.startBuilder("mFreeWord").append(helper.a).toString());
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    // Parent state is written first and then this class's fields, the reverse of the order used in
    // restore.
    HELPER.a(state, "mTransitionFrom", target.mTransitionFrom);
    Injector.Helper helper = HELPER;
    java.lang.CharSequence freeWord = target.mFreeWord;
    state.putCharSequence(StringHelper.startBuilder("mFreeWord").append(helper.a).toString(), freeWord);
  }
}
