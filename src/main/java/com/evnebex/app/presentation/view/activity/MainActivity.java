package com.evnebex.app.presentation.view.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.common.network.NetworkObserver;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;
import com.evnebex.app.presentation.view.fragment.PropertyDetailFragment;
import com.evnebex.app.presentation.view.fragment.SearchPropertiesFragment;
import com.evnebex.app.presentation.view.fragment.TabNewsFragment;
import com.evnebex.app.presentation.view.fragment.TabSearchCentersFragment;
import com.evnebex.app.presentation.view.fragment.TabSearchPropertiesFragment;
import com.evnebex.app.presentation.view.fragment.TabSettingsFragment;
import com.evnebex.app.presentation.view.impl.IBackPressed;

import java.util.HashMap;

/**
 * The tab host (search, news, centers, settings): each tab shows one root fragment in the content
 * frame, and Back goes to the current tab's fragment first.
 */
public class MainActivity extends BaseTabActivity {

    /**
     * Keeps the live connectivity state; fragments read it before loading.
     */
    public NetworkObserver networkObserver;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        networkObserver = new NetworkObserver();
        networkObserver.receiver = new NetworkObserver.NetworkReceiver(networkObserver);
        // Registered here and unregistered in onDestroy. The two must stay paired, because
        // unregisterReceiver throws for a receiver that is not registered.
        registerReceiver(networkObserver.receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The state is read once now, so it is known before the first broadcast arrives.
        networkObserver.receiver.onReceive(this, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        tabHost = findViewById(android.R.id.tabhost);
        tabHost.setup();
        tabInfos = new HashMap<>();
        // Set, like tabInfos, before any tab is added or selected.
        mContentId = R.id.main_tab_content;
        tabHost.setOnTabChangedListener(this);

        // Tabs are added in index order 0 to 3. popCentersBackStack relies on the centers tab
        // being index 2.
        addTab(TabSearchPropertiesFragment.TAG,
                createTabIndicator(R.string.tab_search_properties, R.drawable.tab_icon_search_properties),
                TabSearchPropertiesFragment.class.getName(), null);
        addTab(TabNewsFragment.TAG, createTabIndicator(R.string.tab_news, R.drawable.tab_icon_news),
                TabNewsFragment.class.getName(), null);
        addTab(TabSearchCentersFragment.TAG,
                createTabIndicator(R.string.tab_search_centers, R.drawable.tab_icon_search_centers),
                TabSearchCentersFragment.class.getName(), null);
        addTab(TabSettingsFragment.TAG, createTabIndicator(R.string.tab_settings, R.drawable.tab_icon_settings),
                TabSettingsFragment.class.getName(), null);

        tabHost.setCurrentTab(mTabIndex);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so a destroyed activity leaves no receiver
        // registered.
        unregisterReceiver(networkObserver.receiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The current tab's fragment handles Back first; only an unhandled Back leaves the app.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        // A true result means the fragment took the Back press itself.
        if (fragment instanceof IBackPressed && ((IBackPressed) fragment).handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    public View createTabIndicator(int labelId, int iconId) {
        // attachToRoot is false: the tab widget only supplies layout params, and the view is
        // returned unattached.
        View indicator = getLayoutInflater().inflate(R.layout.parts_tab_indicator, tabHost.getTabWidget(), false);
        ((TextView) indicator.findViewById(R.id.tab_indicator_label)).setText(labelId);
        ((ImageView) indicator.findViewById(R.id.tab_indicator_icon)).setImageResource(iconId);
        return indicator;
    }

    public void setTabWidgetVisible(boolean visible) {
        tabHost.getTabWidget().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the tab bar while a property detail is on top of the search tab's current page; leaving
     * the detail shows it again.
     */
    public void updateTabWidgetVisibility() {
        Fragment tab = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        // Only the search tab can have a detail on top. On other tabs top is null and the bar is
        // shown.
        Fragment top = tab instanceof TabSearchPropertiesFragment ? ((TabSearchPropertiesFragment) tab).topScreen() : null;
        // A pushed screen's parent is a page; the pages themselves (last viewed is a detail too) belong to the tab.
        setTabWidgetVisible(!(top instanceof PropertyDetailFragment && top.getParentFragment() != tab));
    }

    /**
     * Starts the search a news page links to: the search tab goes back to its first page and top
     * screen, takes the link's conditions and opens the named search step (-1 names none).
     */
    public void applySearchFromNews(Bundle args) {
        TabSearchPropertiesFragment tabFragment = (TabSearchPropertiesFragment) getSupportFragmentManager()
                .findFragmentByTag(TabSearchPropertiesFragment.TAG);
        // false skips the page animation, so page 0 is current before its fragment is fetched.
        tabFragment.viewPager.setCurrentItem(0, false);
        SearchPropertiesFragment searchFragment = (SearchPropertiesFragment) tabFragment.pagerAdapter.getFragment(0);
        // A null name with INCLUSIVE clears the whole child back stack. The Immediate form
        // finishes the pop before the new conditions are set below.
        searchFragment.getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // args must hold the conditions under this key, because getSearchTypeId reads their
        // contractCode.
        SearchConditionsParcelable searchCondition = args.getParcelable("SearchConditionParcelableKey");
        searchFragment.mSearchCondition = searchCondition;
        searchFragment.mSearchFromNews = true;
        searchFragment.selectSearchType(CommonUtils.getSearchTypeId(searchCondition), false);

        // -1 is both the default for a missing key and the value that names no step.
        int searchByTag = args.getInt("NewsSearchByTag", -1);
        if (searchByTag != -1) {
            searchFragment.navigateToSearchStep(searchByTag);
        }
    }

    /**
     * Pops the centers tab (tab 2) back to its root screen.
     */
    public void popCentersBackStack() {
        // Index 2 is the centers tab, by the order of the addTab calls in onCreate. On other tabs
        // nothing is popped.
        if (tabHost.getCurrentTab() != 2) {
            return;
        }
        Fragment centersFragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        if (centersFragment != null) {
            // Clears the whole child back stack. popBackStack is asynchronous, so the pop
            // completes after this returns.
            centersFragment.getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
