/*
 * Abstract base for screens where buttons switch between child fragments shown in one container.
 * fragmentInfos maps each button's view id to the class, tag and arguments of its fragment. A
 * click on a different button first updates which buttons are enabled, then swaps the fragment.
 * mLastFragmentId links the two steps. Subclasses must fill fragmentInfos, mContainerId and the
 * buttons before any switch happens.
 */
package com.evnebex.app.presentation.view.fragment;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class ButtonSwitchFragment extends BaseFragment {

    /**
     * The view id of the button whose fragment is currently shown, which is also its key in
     * fragmentInfos.
     */
    public int mLastFragmentId;

    public int mContainerId;

    public View firstButton;

    public View secondButton;

    public SparseArray<FragmentInfo> fragmentInfos;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int buttonId = v.getId();
            // A click on the button that is already selected does nothing.
            if (buttonId != mLastFragmentId) {
                updateButtons(buttonId, false);
                switchFragment(buttonId);
            }
        }
    };

    /**
     * The button being shown is disabled and the previous one is enabled again. For example, with
     * last 1 and show 2, button 2 is disabled and button 1 enabled. With the same id and
     * removeFragment true, only the current button is disabled again.
     */
    public void updateButtons(int showFragmentResId, boolean removeFragment) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (removeFragment || mLastFragmentId != showFragmentResId) {
            activity.findViewById(showFragmentResId).setEnabled(false);
            if (mLastFragmentId != showFragmentResId) {
                activity.findViewById(mLastFragmentId).setEnabled(true);
            }
        }
    }

    /**
     * Fragment切替
     */
    public final void switchFragment(int showFragmentResId) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The previous fragment is detached, not removed, so it stays in the manager under its tag
        // and can be attached again later.
        FragmentInfo removeFragmentInfo = fragmentInfos.get(mLastFragmentId);

        if (removeFragmentInfo != null) {
            Fragment removeFragment = fm.findFragmentByTag(removeFragmentInfo.tag);
            if (removeFragment != null) {
                transaction.detach(removeFragment);
            }
        }

        FragmentInfo showFragmentInfo = fragmentInfos.get(showFragmentResId);

        if (showFragmentInfo == null) {
            // Every id passed in must have an entry in fragmentInfos.
            throw new IllegalArgumentException("can not find fragment info.");
        }

        Fragment showFragment = fm.findFragmentByTag(showFragmentInfo.tag);

        if (showFragment == null) {
            transaction.add(mContainerId, Fragment.instantiate(getActivity(), showFragmentInfo.className,
                            showFragmentInfo.arguments),
                    showFragmentInfo.tag);
        } else {
            // Detaching and then attaching an existing fragment rebuilds its view without creating
            // a new instance.
            transaction.detach(showFragment);
            transaction.attach(showFragment);
        }

        transaction.commit();

        // Updated only after the transaction is committed, so the lookup above used the old id.
        mLastFragmentId = showFragmentResId;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listeners and views are released here because the buttons belong to the destroyed
        // view.
        firstButton.setOnClickListener(null);
        secondButton.setOnClickListener(null);
        firstButton = null;
        secondButton = null;
    }
}
