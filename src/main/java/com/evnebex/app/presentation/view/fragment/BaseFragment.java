package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evnebex.app.presentation.Leopalace;
import com.squareup.leakcanary.RefWatcher;

import icepick.Icepick;
import icepick.Injector;

import timber.log.Timber;

public abstract class BaseFragment extends Fragment {

    public boolean restored;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The watcher is fetched but not used here; each lifecycle hook logs the class name and
        // the name of the method that called it.
        RefWatcher refWatcher = Leopalace.instance.refWatcher;
        // Index 2 of the stack trace is read as the calling frame, so moving this line into a
        // helper method would change which name gets logged.
        Timber.d(getClass().getSimpleName() + " - " + Thread.currentThread().getStackTrace()[2].getMethodName(), new Object[0]);

    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.d(getClass().getSimpleName() + " - " + Thread.currentThread().getStackTrace()[2].getMethodName(), new Object[0]);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared here so the next onActivityCreated(...) call can restore from its bundle if
        // onCreate(...) has not run first.
        restored = false;
        Timber.d(getClass().getSimpleName() + " - " + Thread.currentThread().getStackTrace()[2].getMethodName(), new Object[0]);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This skips a second injection when onCreate(...) has already restored state for this instance.
        if (!restored && savedInstanceState != null) {
            Icepick.a(BaseFragment.this, savedInstanceState);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            Icepick.a(BaseFragment.this, savedInstanceState);
        }
        // Set even when there was no bundle, so onActivityCreated(...) skips restoring after onCreate(...) has run.
        restored = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ((Injector.Object) Icepick.a(this, Icepick.b)).save(this, outState);
    }
}
