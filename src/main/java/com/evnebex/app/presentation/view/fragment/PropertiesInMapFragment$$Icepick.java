/*
 * Saves and restores the ten @State fields of PropertiesInMapFragment through a Bundle. Each field
 * is stored under a key equal to its own field name. The helper H is built from a key prefix and
 * the BUNDLERS map, which nothing here fills. save and restore must use the same key for a field,
 * or a restored value never comes back.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class PropertiesInMapFragment$$Icepick<T extends PropertiesInMapFragment> extends Injector.Object<T> {
    public static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
    public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.fragment.PropertiesInMapFragment$$Icepick.", BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        // A null bundle means there is nothing to restore, so the fields keep their initial
        // values, such as -1 for mCurrentInfoWindowPage.
        if (state == null) {
            return;
        }
        // The typed casts must match the field types written by save under the same key.
        target.mInitialLatLng = (LatLng) H.c(state, "mInitialLatLng");
        target.mSearchCondition = (SearchConditionsParcelable) H.c(state, "mSearchCondition");
        target.mFreeword = H.e(state, "mFreeword");
        target.mTransitionFrom = H.b(state, "mTransitionFrom");
        target.mCenterPosition = H.a(state, "mCenterPosition");
        target.mInfoWindowVisibility = H.b(state, "mInfoWindowVisibility");
        target.mCurrentInfoWindowPage = H.b(state, "mCurrentInfoWindowPage");
        target.mSearchTypeResId = H.b(state, "mSearchTypeResId");
        target.mDefaultSearchType = H.b(state, "mDefaultSearchType");
        target.mInfoWindowSwiped = H.a(state, "mInfoWindowSwiped");
        super.restore(target, state);
    }

    @Override
    public void save(T target, Bundle state) {
        // save calls super before writing its own keys, while restore reads its own keys before
        // calling super.
        super.save(target, state);
        H.a(state, "mInitialLatLng", target.mInitialLatLng);
        H.a(state, "mSearchCondition", target.mSearchCondition);
        H.a(state, "mFreeword", target.mFreeword);
        H.a(state, "mTransitionFrom", target.mTransitionFrom);
        H.a(state, "mCenterPosition", target.mCenterPosition);
        H.a(state, "mInfoWindowVisibility", target.mInfoWindowVisibility);
        H.a(state, "mCurrentInfoWindowPage", target.mCurrentInfoWindowPage);
        H.a(state, "mSearchTypeResId", target.mSearchTypeResId);
        H.a(state, "mDefaultSearchType", target.mDefaultSearchType);
        H.a(state, "mInfoWindowSwiped", target.mInfoWindowSwiped);
    }
}
