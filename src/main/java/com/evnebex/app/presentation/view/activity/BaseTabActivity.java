/*
 * Hosts tab content as fragments: addTab stores each tag's fragment class and arguments in
 * tabInfos and adds a TabHost tab whose own content is an empty View, and onTabChanged detaches
 * the previous tag's fragment and adds or reattaches the new one in the container mContentId. This
 * class never assigns tabHost, tabInfos or mContentId except to null in onDestroy, so they must be
 * set before tabs are added or changed. mTabTag tracks the shown tab, and mTabIndex is refreshed
 * from the TabHost when state is saved.
 */
package com.evnebex.app.presentation.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TabHost;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evnebex.app.presentation.view.fragment.FragmentInfo;

import java.util.HashMap;

/**
 * Base tab activity
 */
public class BaseTabActivity extends BaseActivity implements TabHost.OnTabChangeListener {

    public TabHost tabHost;
    public TabHost.OnTabChangeListener tabChangeListener;
    public HashMap<String, FragmentInfo> tabInfos;
    public int mTabIndex;
    public int mContentId;
    public String mTabTag;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps only the low 16 bits of the request code; e.g. 0x10005 becomes 5 and -1 becomes
        // 65535.
        requestCode &= 0xffff;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tabHost = null;
        tabInfos = null;
        tabChangeListener = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Read just before the superclass saves, so the Icepick save in BaseActivity stores the
        // tab selected right now; tabHost must still be non-null here.
        mTabIndex = tabHost.getCurrentTab();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Needs tabInfos to exist; a repeated tag replaces the earlier FragmentInfo in the map while
     * the TabHost still gets another tab spec.
     */
    public void addTab(final String tag, final View indicator, final String className,
            final Bundle arguments) {

        // The label is always empty, so this check never throws.
        if (!TextUtils.isEmpty("") && indicator == null) {
            throw new IllegalArgumentException("Indicator is missing.");
        }

        tabInfos.put(tag, new FragmentInfo(tag, className, arguments));

        TabHost.TabSpec spec = tabHost.newTabSpec(tag);

        if (indicator != null) {
            spec.setIndicator(indicator);
        }

        // The TabHost only receives empty views; the visible content is the fragment that
        // onTabChanged places in mContentId.
        spec.setContent(new DummyTabContentFactory(this));

        tabHost.addTab(spec);
    }

    /**
     * Do not try to visualize tab contents in the specified ViewGroup. We only use the tab content
     * area to display the single fragment handled by this Activity.
     */
    public static class DummyTabContentFactory implements TabHost.TabContentFactory {
        public final Context context;

        /**
         * @param activity The context used to create the empty tab content views.
         */
        public DummyTabContentFactory(Context activity) {
            this.context = activity;
        }

        @Override
        public View createTabContent(final String tag) {
            // We're not using this at the moment, so we return an empty View
            View v = new View(this.context);
            v.setMinimumHeight(0);
            v.setMinimumWidth(0);
            return v;
        }
    }

    @Override
    public void onTabChanged(final String tabId) {
        // tabId must have been registered through addTab, because newTab.tag is read below without
        // a null check.
        FragmentInfo newTab = tabInfos.get(tabId);
        FragmentInfo oldTab = null;
        FragmentTransaction ft;
        if (!TextUtils.isEmpty(mTabTag)) {
            oldTab = tabInfos.get(mTabTag);
        }
        // Reselecting the shown tab finds the same FragmentInfo object, so no transaction runs;
        // e.g. the first change from an empty mTabTag to "a" has no oldTab and only adds or
        // attaches the fragment for "a".
        if (newTab != oldTab) {
            ft = getSupportFragmentManager().beginTransaction();
            if (oldTab != null) {
                Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(oldTab.tag);
                if (oldFragment != null) {
                    ft.detach(oldFragment);
                }
            }
            Fragment newFragment = getSupportFragmentManager().findFragmentByTag(newTab.tag);
            // A fragment is created only the first time its tag is shown; after that the instance
            // the manager already holds is reattached.
            if (newFragment == null) {
                newFragment = Fragment.instantiate(this, newTab.className, newTab.arguments);
                ft.add(mContentId, newFragment, newTab.tag);
            } else if (newFragment.isDetached()) {
                ft.attach(newFragment);
            }
            ft.commit();
        }
        // mTabTag is still null on the first call, so the listener hears only later changes.
        if (mTabTag != null && tabChangeListener != null) {
            tabChangeListener.onTabChanged(tabId);
        }
        // Recorded last so the checks above compare against the tab shown before this change.
        mTabTag = tabId;
    }

    public interface OnTabReselectedListener {
        void onTabReselected(String tabId);
    }

}
