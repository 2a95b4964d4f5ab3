package com.evnebex.app.presentation.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.domain.ga.Screen;
import com.evnebex.app.presentation.view.activity.HowToActivity;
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.toolbar_title)).setText(R.string.tab_settings);
        // Each legal page sends its own screen view before it is pushed.
        view.findViewById(R.id.settings_disclaimer).setOnClickListener(v -> showAbout(R.string.url_disclaimer, Screen.DISCLAIMER));
        view.findViewById(R.id.settings_privacy).setOnClickListener(v -> showAbout(R.string.url_privacy, Screen.PRIVACY));
        view.findViewById(R.id.settings_corporate_gaiyo).setOnClickListener(v -> showAbout(R.string.url_corporate_gaiyo, Screen.CORPORATE_GAIYO));
        // How-to opens as its own activity, not on this tab's stack, so back from it pops nothing
        // here.
        view.findViewById(R.id.settings_how_to).setOnClickListener(v -> startActivity(new Intent(getActivity(), HowToActivity.class)));
    }

    /**
     * Pushes the page onto this tab's back stack; AboutFragment's back arrow comes back here.
     */
    public void showAbout(int urlId, Screen screen) {
        // Sent on each tap; onResume sends the list's view separately.
        CommonUtils.sendScreenView(screen);
        Bundle args = new Bundle();
        // The URL comes from a string resource, so a page's address is changed in the resources.
        args.putString("UrlKey", getString(urlId));
        getChildFragmentManager().beginTransaction()
                .addToBackStack(null)
                .replace(R.id.fragment_tab_settings, Fragment.instantiate(getActivity(), AboutFragment.class.getName(), args), AboutFragment.TAG)
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.sendScreenView(Screen.SETTING_LIST);
    }

    @Override
    public boolean handleBackPress() {
        // False when no page is pushed, so the caller handles back.
        return getChildFragmentManager().popBackStackImmediate();
    }
}
