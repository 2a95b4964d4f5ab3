/*
 * Saves and restores the center details, center type and center id of CenterDetailFragment in a
 * Bundle, keyed by field name. This lets the screen show the details again after recreation
 * without loading them a second time. The keys in save and restore must match.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class CenterDetailFragment$$Icepick<T extends CenterDetailFragment> extends Injector.Object<T> {
    public static final Map<String, Object> BUNDLERS = new HashMap<>();

    public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.fragment.CenterDetailFragment$$Icepick.", BUNDLERS);

    @Override public void restore(T target, Bundle state) {
        // A null bundle leaves all three fields and the superclass state unchanged.
        if (state == null) return;
        target.mCenterDetail = H.c(state, "mCenterDetail");
        target.mCenterType = H.e(state, "mCenterType");
        target.mCenterId = H.e(state, "mCenterId");
        super.restore(target, state);
    }

    @Override public void save(T target, Bundle state) {
        super.save(target, state);
        H.a(state, "mCenterDetail", target.mCenterDetail);
        H.a(state, "mCenterType", target.mCenterType);
        H.a(state, "mCenterId", target.mCenterId);
    }
}
