package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evnebex.app.presentation.Leopalace;
import com.squareup.leakcanary.RefWatcher;

import icepick.Icepick;

import timber.log.Timber;

public abstract class BaseFragment extends Fragment {

    public boolean restored;

    @Override
    public void C() {
        super.C();
        // The watcher is fetched but not used here; each lifecycle hook logs the class name and
        // the name of the method that called it.
        RefWatcher refWatcher = Leopalace.instance.refWatcher;
        // Index 2 of the stack trace is read as the calling frame, so moving this line into a
        // helper method would change which name gets logged.
        Timber.d.a(getClass().getSimpleName() + " - " + Thread.currentThread().getStackTrace()[2].getMethodName(), new Object[0]);

    }

    @Override
    public void F() {
        super.F();
        Timber.d.a(getClass().getSimpleName() + " - " + Thread.currentThread().getStackTrace()[2].getMethodName(), new Object[0]);

    }

    @Override
    public void G() {
        super.G();
        // Cleared here so the next b(...) call can restore from its bundle if c(...) has not run
        // first.
        restored = false;
        Timber.d.a(getClass().getSimpleName() + " - " + Thread.currentThread().getStackTrace()[2].getMethodName(), new Object[0]);

    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);

        // This skips a second injection when c(...) has already restored state for this instance.
        if (!restored && savedInstanceState != null) {
            Icepick.a(BaseFragment.this, savedInstanceState);
        }
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);

        if (savedInstanceState != null) {
            Icepick.a(BaseFragment.this, savedInstanceState);
        }
        // Set even when there was no bundle, so b(...) skips restoring after c(...) has run.
        restored = true;
    }
}
