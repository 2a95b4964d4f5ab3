/*
 * Saves the @State fields of SearchPropertiesConditionsFragment into a Bundle and restores them,
 * each under a key built from its field name through the shared helper H. restore copies the
 * fields back onto the fragment and then calls the superclass. save lets the superclass write
 * first and then adds these fields. Both methods must therefore keep the same set of keys.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class SearchPropertiesConditionsFragment$$Icepick<T extends SearchPropertiesConditionsFragment> extends Injector.Object<T> {
  public static final Map<String, java.lang.Object> BUNDLERS = new HashMap<>();
  public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.fragment.SearchPropertiesConditionsFragment$$Icepick.", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    // A null bundle leaves every field as it was, so values that onCreate took from the arguments
    // stay in place.
    if (state == null) {
      return;
    }
    target.mSearchCondition = H.c(state, "mSearchCondition");
    target.mSearchConditionsFromServer = H.c(state, "mSearchConditionsFromServer");
    // mSpinnerSelections is itself a Bundle, so it goes through getBundle and putBundle directly,
    // with H.a appended to its key in both methods.
    target.mSpinnerSelections = state.getBundle("mSpinnerSelections" + H.a);
    target.mCityList = H.c(state, "mCityList");
    target.mTransitionFrom = H.b(state, "mTransitionFrom");
    target.mSearchTypeId = H.b(state, "mSearchTypeId");
    target.mFreeWord = H.e(state, "mFreeWord");
    target.mConditionAtFirstTime = H.e(state, "mConditionAtFirstTime");
    target.mLastHash = H.b(state, "mLastHash");
    super.restore(target, state);
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    H.a(state, "mSearchCondition", target.mSearchCondition);
    H.a(state, "mSearchConditionsFromServer", target.mSearchConditionsFromServer);
    state.putBundle("mSpinnerSelections" + H.a, target.mSpinnerSelections);
    H.a(state, "mCityList", target.mCityList);
    H.a(state, "mTransitionFrom", target.mTransitionFrom);
    H.a(state, "mSearchTypeId", target.mSearchTypeId);
    H.a(state, "mFreeWord", target.mFreeWord);
    H.a(state, "mConditionAtFirstTime", target.mConditionAtFirstTime);
    H.a(state, "mLastHash", target.mLastHash);
  }
}
