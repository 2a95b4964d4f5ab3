package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnebex.app.R;
import com.evnebex.app.presentation.view.impl.IBackPressed;

/**
 * Root of the centers tab: its screens are stacked in the container fragment_tab_search_centers.
 */
public class TabSearchCentersFragment extends BaseFragment implements IBackPressed {

    public static final String TAG = TabSearchCentersFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_search_centers, container, false);
    }

    @Override
    public boolean handleBackPress() {
        return getChildFragmentManager().popBackStackImmediate();
    }
}
