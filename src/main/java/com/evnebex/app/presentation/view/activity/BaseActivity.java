/*
 * Base for the app's activities: every lifecycle override here calls the superclass first and then
 * logs a debug line with the simple class name and a method name taken from the current stack
 * trace. On creation a non-null saved bundle is passed to Icepick, and on saving an
 * Injector.Object obtained from Icepick for this activity writes into outState after the
 * superclass has written its own state. The $$Icepick classes extend Injector.Object and show what
 * such a save writes for a subclass.
 */
package com.evnebex.app.presentation.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import icepick.Icepick;
import icepick.Injector;

import timber.log.Timber;

/**
 * Base activity that keeps Icepick state and logs each lifecycle call.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start has no bundle, so Icepick is only called when the activity is being
        // recreated.
        if (savedInstanceState != null) {
            Icepick.a(this, savedInstanceState);
        }
        // Each callback builds its log line the same way: class name, a dash, and the name of the
        // method at index 2 of the current thread's stack trace, with no format arguments.
        Timber.d(getClass().getSimpleName() + " - " + Thread.currentThread().getStackTrace()[2].getMethodName(), new Object[0]);
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Timber.d(getClass().getSimpleName() + " - " + Thread.currentThread().getStackTrace()[2].getMethodName(), new Object[0]);
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d(getClass().getSimpleName() + " - " + Thread.currentThread().getStackTrace()[2].getMethodName(), new Object[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d(getClass().getSimpleName() + " - " + Thread.currentThread().getStackTrace()[2].getMethodName(), new Object[0]);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        Timber.d(getClass().getSimpleName() + " - " + Thread.currentThread().getStackTrace()[2].getMethodName(), new Object[0]);
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.d(getClass().getSimpleName() + " - " + Thread.currentThread().getStackTrace()[2].getMethodName(), new Object[0]);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The superclass writes first, so the Icepick entries land in a bundle that already holds
        // the framework's view state; subclasses such as AppointmentActivity add WebView state
        // after this returns.
        super.onSaveInstanceState(outState);
        ((Injector.Object) Icepick.a(this, Icepick.b)).save(this, outState);
        Timber.d(getClass().getSimpleName() + " - " + Thread.currentThread().getStackTrace()[2].getMethodName(), new Object[0]);
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.d(getClass().getSimpleName() + " - " + Thread.currentThread().getStackTrace()[2].getMethodName(), new Object[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d(getClass().getSimpleName() + " - " + Thread.currentThread().getStackTrace()[2].getMethodName(), new Object[0]);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d(getClass().getSimpleName() + " - " + Thread.currentThread().getStackTrace()[2].getMethodName(), new Object[0]);
    }

}
