/*
 * Copies five fields of PropertiesInWebViewFragment into an Android Bundle and back, each keyed by
 * its field name. save runs the superclass first and then writes the fields. restore reads them
 * back and runs the superclass last. The key strings in save and restore must match for a field to
 * come back.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import com.evnebex.app.common.parcel.AreaListParcelable;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;

import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

/**
 * see {@link PropertiesInWebViewFragment}
 */
public class PropertiesInWebViewFragment$$Icepick<T extends PropertiesInWebViewFragment> extends Injector.Object<T> {
    public static final Map<String, java.lang.Object> BUNDLERS = new HashMap<>();
    public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.fragment.PropertiesInWebViewFragment$$Icepick.", BUNDLERS);

    @Override public void restore(T target, Bundle state) {
        // A null bundle means nothing was saved, so the target's fields keep their current values.
        if (state == null) {
            return;
        }
        target.mSearchCondition = (SearchConditionsParcelable) H.c(state, "mSearchCondition");
        target.mCityList = (AreaListParcelable) H.c(state, "mCityList");
        target.mTransitionFrom = H.b(state, "mTransitionFrom");
        target.mSelectedSort = H.b(state, "mSelectedSort");
        // The WebView history bundle is stored as a nested Bundle with getBundle and putBundle,
        // not through the helper.
        target.mSavedState = state.getBundle("mSavedState" + H.a);
        super.restore(target, state);
    }

    @Override public void save(T target, Bundle state) {
        super.save(target, state);
        H.a(state, "mSearchCondition", target.mSearchCondition);
        H.a(state, "mCityList", target.mCityList);
        H.a(state, "mTransitionFrom", target.mTransitionFrom);
        H.a(state, "mSelectedSort", target.mSelectedSort);
        state.putBundle("mSavedState" + H.a, target.mSavedState);
    }

}
