/*
 * Copies three fields of a SearchPropertiesFragment into a Bundle on save and back onto the
 * fragment on restore, with each field's name as its key. Restore sets these fields before calling
 * super.restore, while save calls super.save before writing them. The helper H is built with this
 * class's name as a prefix and the shared BUNDLERS map.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import com.evnebex.app.common.parcel.SearchConditionsParcelable;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class SearchPropertiesFragment$$Icepick<T extends SearchPropertiesFragment> extends Injector.Object<T> {

    public static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

    public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.fragment.SearchPropertiesFragment$$Icepick.", BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {

        // A null Bundle means nothing was saved, so the fragment keeps whatever values onCreate
        // gave it.
        if (state == null) {
            return;
        }

        // The stored value comes back untyped and must be cast to the parcelable condition class.
        target.mSearchCondition = (SearchConditionsParcelable) H.c(state, "mSearchCondition");
        target.mSearchTypeId = H.b(state, "mSearchTypeId");
        target.mSearchFromNews = H.a(state, "mSearchFromNews");

        super.restore(target, state);
    }

    @Override
    public void save(T target, Bundle state) {

        super.save(target, state);

        H.a(state, "mSearchCondition", target.mSearchCondition);
        H.a(state, "mSearchTypeId", target.mSearchTypeId);
        H.a(state, "mSearchFromNews", target.mSearchFromNews);
    }
}
