/*
 * Saves and restores the two switching fields of ButtonSwitchFragment in a Bundle, using each
 * field's own name as the key. Both methods must use the same key strings, and each one also calls
 * the superclass injector.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ButtonSwitchFragment$$Icepick<T extends ButtonSwitchFragment> extends Injector.Object<T> {
    public static final Map<String, Object> BUNDLERS = new HashMap<>();

    public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.fragment.ButtonSwitchFragment$$Icepick.", BUNDLERS);

    @Override public void restore(T target, Bundle state) {
        // With no saved bundle the fields keep their current values, and the superclass restore is
        // skipped as well.
        if (state == null) return;
        target.mLastFragmentId = H.b(state, "mLastFragmentId");
        target.mContainerId = H.b(state, "mContainerId");
        super.restore(target, state);
    }

    @Override public void save(T target, Bundle state) {
        // The superclass fields are saved first, and then the two fields of this class.
        super.save(target, state);
        H.a(state, "mLastFragmentId", target.mLastFragmentId);
        H.a(state, "mContainerId", target.mContainerId);
    }
}
