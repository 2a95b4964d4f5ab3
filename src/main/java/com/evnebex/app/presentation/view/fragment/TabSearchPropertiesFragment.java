package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evnebex.app.R;
import com.evnebex.app.presentation.view.adapter.SearchPropertiesPagerAdapter;
import com.evnebex.app.presentation.view.component.SearchPropertiesViewPager;
import com.evnebex.app.presentation.view.impl.IBackPressed;
import com.evnebex.app.presentation.view.impl.IForceReload;

import java.util.List;

/**
 * Root of the property-search tab: a pager of five pages (search, last viewed, browsing history,
 * favourite properties, saved search conditions).
 */
public class TabSearchPropertiesFragment extends Fragment implements IBackPressed {

    public static final String TAG = TabSearchPropertiesFragment.class.getSimpleName();

    public SearchPropertiesPagerAdapter pagerAdapter;

    public SearchPropertiesViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keys are pager positions 0 to 4; refreshTab, forceLoadPage and the tests address pages
        // by these numbers.
        SparseArray<FragmentInfo> fragmentInfos = new SparseArray<>(5);
        fragmentInfos.put(0, new FragmentInfo(SearchPropertiesFragment.TAG, SearchPropertiesFragment.class.getName(), new Bundle()));
        fragmentInfos.put(1, new FragmentInfo(BrowsedPropertiesDetailFragment.TAG, BrowsedPropertiesDetailFragment.class.getName(), new Bundle()));
        fragmentInfos.put(2, new FragmentInfo(BrowsedPropertiesListFragment.TAG, BrowsedPropertiesListFragment.class.getName(), new Bundle()));
        fragmentInfos.put(3, new FragmentInfo(FavoritePropertiesFragment.TAG, FavoritePropertiesFragment.class.getName(), new Bundle()));
        fragmentInfos.put(4, new FragmentInfo(FavoriteSearchConditionsFragment.TAG, FavoriteSearchConditionsFragment.class.getName(), new Bundle()));
        // Kept for the fragment's life, so the pages' tags survive the tab being detached.
        pagerAdapter = new SearchPropertiesPagerAdapter(getChildFragmentManager(), getActivity(), fragmentInfos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_search_properties, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewPager = view.findViewById(R.id.search_properties_view_pager);
        // Every page stays alive, so no page (or its stack of screens) is destroyed while paging.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Reloads one page, if it has been created and can reload.
     */
    public void forceLoadPage(int page) {
        // Null for a page the pager has not made yet, which the instanceof check turns into no
        // reload.
        Fragment fragment = pagerAdapter.getFragment(page);
        if (fragment instanceof IForceReload) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("ForceLoadKey", true);
            ((IForceReload) fragment).forceReload(bundle);
        }
    }

    /**
     * Same as forceLoadPage; page is a pager position from 0 to 4.
     */
    public void refreshTab(int page) {
        forceLoadPage(page);
    }

    /**
     * Back goes to the top screen of the current page (or the page itself when it has none),
     * otherwise pops the page's stack.
     */
    @Override
    public boolean handleBackPress() {
        Fragment page = pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (page == null) {
            // No page yet, so the back press is left to the activity.
            return false;
        }
        Fragment top = topScreen(page);
        // A top screen with its own handling decides; only otherwise is the page's stack popped.
        if (top instanceof IBackPressed) {
            return ((IBackPressed) top).handleBackPress();
        }
        return page.getChildFragmentManager().popBackStackImmediate();
    }

    /**
     * The screen on top of the current page: the last one pushed on its stack, or the page itself;
     * none while the pager has not made the page yet (as the activity is recreated).
     */
    public Fragment topScreen() {
        return topScreen(pagerAdapter.getFragment(viewPager.getCurrentItem()));
    }

    /**
     * The last fragment in the child manager's list counts as the top; an empty list means nothing
     * is pushed.
     */
    private static Fragment topScreen(Fragment page) {
        if (page == null) {
            return null;
        }
        List<Fragment> children = page.getChildFragmentManager().getFragments();
        return children.isEmpty() ? page : children.get(children.size() - 1);
    }
}
