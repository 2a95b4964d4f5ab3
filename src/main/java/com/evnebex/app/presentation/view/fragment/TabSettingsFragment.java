package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnebex.app.R;
import com.evnebex.app.presentation.view.impl.IBackPressed;

/**
 * Root of the settings tab: the legal pages and how-to.
 */
public class TabSettingsFragment extends BaseFragment implements IBackPressed {

    public static final String TAG = TabSettingsFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_settings, container, false);
    }

    @Override
    public boolean handleBackPress() {
        return getChildFragmentManager().popBackStackImmediate();
    }
}
