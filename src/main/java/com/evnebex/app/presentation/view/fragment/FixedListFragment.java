/*
 * Plain-ListView counterpart of the expandable base, used for content whose view holds a ListView
 * with android.R.id.list and, optionally, progress, list-container and empty views. onViewCreated
 * resolves these through ensureList, which routes item clicks to onListItemClick and hands over
 * any adapter set earlier. setAdapter and setListShown switch between spinner and list through the
 * shared contentShown flag, and onDestroyView clears the view references for the next view.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnebex.app.R;

public abstract class FixedListFragment extends BaseFragment {
    public final Handler handler = new Handler();
    /**
     * Kept as a field so that ensureList can register it; the cast holds because it is only
     * attached to listView.
     */
    public final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            onListItemClick((ListView) parent, v, position, id);
        }
    };
    public final Runnable requestFocus = new Runnable() {
        @Override public void run() {
            listView.focusableViewAvailable(listView);
        }
    };
    public int progressContainerId = R.id.common_list_progress_container;
    public int listContainerId = R.id.common_list_view_container;
    public int emptyId = R.id.common_list_empty;
    public ListAdapter adapter;
    public TextView emptyText;
    public View listContainer;
    public View progressContainer;
    public View emptyView;
    public ListView listView;
    public boolean contentShown;

    @Override public void onDestroyView() {
        handler.removeCallbacks(requestFocus);
        listView = null;
        contentShown = false;
        listContainer = null;
        progressContainer = null;
        emptyView = null;
        emptyText = null;
        super.onDestroyView();
    }

    /**
     * Default does nothing; subclasses override it to react to taps on rows.
     */
    public void onListItemClick(ListView l, View v, int position, long id) {

    }

    public final void ensureList() {
        if (listView != null) {
            return;
        }

        if (getView() == null) {
            throw new IllegalStateException("Content view not yet created");
        }
        View root = getView();

        if (root instanceof ListView) {
            listView = (ListView) root;
        } else {
            // Uses the platform empty id here; only when that is absent does the view under
            // emptyId become the list's empty view.
            emptyText = root.findViewById(android.R.id.empty);
            if (emptyText == null) {
                emptyView = root.findViewById(emptyId);
            } else {
                emptyText.setVisibility(View.GONE);
            }
            progressContainer = root.findViewById(progressContainerId);
            listContainer = root.findViewById(listContainerId);
            View rawListView = root.findViewById(android.R.id.list);
            if (!(rawListView instanceof ListView)) {
                if (rawListView == null) {
                    throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
                } else {
                    throw new RuntimeException("Content has view with id attribute 'android.R.id.list' that is not a ListView class");
                }
            }
            listView = (ListView) rawListView;
            if (emptyView != null) {
                listView.setEmptyView(emptyView);
            }
        }
        // As in the expandable base, this starts from true so that the spinner switch below takes
        // effect, and a pre-set adapter leaves the list shown.
        contentShown = true;
        listView.setOnItemClickListener(onItemClickListener);
        if (adapter != null) {
            ListAdapter adapter = this.adapter;
            this.adapter = null;
            setAdapter(adapter);
        } else {
            if (progressContainer != null) {
                setListShown(false, false);
            }
        }
        handler.post(requestFocus);
    }

    /**
     * Before ensureList has run this only stores the adapter; the list is revealed only for the
     * first adapter set while the spinner is up.
     */
    public void setAdapter(ListAdapter adapter) {
        boolean hadAdapter = this.adapter != null;
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
            if (!contentShown && !hadAdapter) {
                setListShown(true, getView().getWindowToken() != null);
            }
        }
    }

    /**
     * Subclasses overriding this must call super; otherwise only setListShown resolves the views,
     * and setAdapter just stores the adapter.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        ensureList();
    }

    /**
     * Throws when the content has no progress container; it is a no-op when the state is
     * unchanged, and otherwise fades or snaps between spinner and list.
     */
    public final void setListShown(boolean shown, boolean animate) {
        ensureList();
        if (progressContainer == null) {
            throw  new IllegalStateException("Can't be used with a custom content view");
        }
        if (contentShown == shown) {
            return;
        }
        contentShown = shown;
        if (shown) {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            } else {
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }
            progressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            } else {
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }
            progressContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        }
    }
}
