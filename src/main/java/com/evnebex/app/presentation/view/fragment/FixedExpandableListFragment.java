/*
 * Base for fragments whose content is an ExpandableListView that can be swapped with a progress
 * spinner while data loads. onCreateView builds a default layout in code: a hidden progress frame,
 * and a list frame holding a centered TextView and the list. ensureList locates these views, or
 * accepts a root that is itself the list, registers this fragment as the list's click, expand and
 * collapse listener, and hands over any adapter set before the list existed. setAdapter,
 * setListShown and ensureList share the contentShown flag, and onDestroyView drops every view
 * reference so that the next view is looked up afresh. Subclasses must supply onGroupClick.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evnebex.app.R;

public abstract class FixedExpandableListFragment extends BaseFragment implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupClickListener {
    public final Handler handler = new Handler();
    /**
     * Posted by ensureList and removed in onDestroyView, so it does not run after listView has
     * been nulled.
     */
    public final Runnable requestFocus = new Runnable() {
        @Override public void run() {
            listView.focusableViewAvailable(listView);
        }
    };
    /**
     * The progress and list container ids are both assigned in onCreateView and looked up in
     * ensureList, so they must stay in step; a change must be made before onCreateView runs.
     */
    public int progressContainerId = R.id.common_list_progress_container;
    public int listContainerId = R.id.common_list_view_container;
    public int emptyId = R.id.common_list_empty;
    /**
     * May be set before the list exists; ensureList then passes it on to the list.
     */
    public ExpandableListAdapter adapter;
    public TextView emptyText;
    public View listContainer;
    public View progressContainer;
    public View emptyView;
    public ExpandableListView listView;
    /**
     * True while the list frame is visible and false while the spinner is visible.
     */
    public boolean contentShown;

    @Override public void onGroupCollapse(int groupPosition) {
    }

    @Override public void onGroupExpand(int groupPosition) {
    }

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
     * Does nothing once listView is resolved, and throws if it is called before the fragment has a
     * view.
     */
    public final void ensureList() {
        if (listView != null) {
            return;
        }

        if (getView() == null) {
            throw new IllegalStateException("Content view not yet created");
        }
        View root = getView();

        // With a bare list as root there is no progress container, so setListShown throws for such
        // layouts.
        if (root instanceof ExpandableListView) {
            listView = (ExpandableListView) root;
        } else {
            // Looks up the id that onCreateView gives its TextView; with the default layout that
            // text is found and hidden, so emptyView stays null and no empty view is set on the
            // list.
            emptyText = root.findViewById(0x00ff0001);
            if (emptyText == null) {
                emptyView = root.findViewById(emptyId);
            } else {
                emptyText.setVisibility(View.GONE);
            }
            progressContainer = root.findViewById(progressContainerId);
            listContainer = root.findViewById(listContainerId);
            View rawListView = root.findViewById(android.R.id.list);
            if (!(rawListView instanceof ExpandableListView)) {
                if (rawListView == null) {
                    throw new RuntimeException("Your content must have a ExpandableListView whose id attribute is 'android.R.id.list'");
                } else {
                    throw new RuntimeException("Content has view with id attribute 'android.R.id.list' that is not a ExpandableListView class");
                }
            }
            listView = (ExpandableListView) rawListView;
            if (emptyView != null) {
                listView.setEmptyView(emptyView);
            }
        }
        // Starting from true makes the setListShown(false, false) below an actual switch to the
        // spinner rather than a no-op.
        contentShown = true;
        listView.setOnChildClickListener(this);
        listView.setOnGroupCollapseListener(this);
        listView.setOnGroupExpandListener(this);
        listView.setOnGroupClickListener(this);
        if (adapter != null) {
            // The field is cleared first so that setAdapter sees no previous adapter; because
            // contentShown is already true, a pre-set adapter shows the list at once, with no
            // spinner.
            ExpandableListAdapter adapter = this.adapter;
            this.adapter = null;
            setAdapter(adapter);
        } else {
            // With no adapter yet and a progress container present, the spinner is shown until
            // setAdapter supplies data.
            if (progressContainer != null) {
                setListShown(false, false);
            }
        }
        // Posted rather than run directly, so the focus request happens after the current layout
        // pass.
        handler.post(requestFocus);
    }

    /**
     * Before the list exists this only stores the adapter; afterwards it switches from spinner to
     * list only for the first adapter, so replacing an adapter does not change visibility.
     */
    public void setAdapter(ExpandableListAdapter adapter) {
        boolean hadAdapter = this.adapter != null;
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
            if (!contentShown && !hadAdapter) {
                // Animates only when the view is attached to a window; before that, the switch is
                // instant.
                setListShown(true, getView().getWindowToken() != null);
            }
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity context = getActivity();
        FrameLayout root = new FrameLayout(context);
        LinearLayout pframe = new LinearLayout(context);
        pframe.setId(progressContainerId);
        pframe.setOrientation(LinearLayout.VERTICAL);
        // Starts hidden; ensureList and setListShown decide when the spinner appears.
        pframe.setVisibility(View.GONE);
        pframe.setGravity(Gravity.CENTER);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        pframe.addView(progress, new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(pframe, new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        FrameLayout lframe = new FrameLayout(context);
        lframe.setId(listContainerId);
        TextView tv = new TextView(getActivity());
        tv.setId(0x00ff0001);
        tv.setGravity(Gravity.CENTER);
        lframe.addView(tv, new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        ExpandableListView lv = new ExpandableListView(getActivity());
        // ensureList requires this id and type, and throws for any other layout.
        lv.setId(android.R.id.list);
        lv.setDrawSelectorOnTop(false);
        lframe.addView(lv, new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        root.addView(lframe, new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        root.setLayoutParams(new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return root;
    }

    /**
     * Calls ensureList first, so it can resolve the views itself. It throws for layouts without a
     * progress container and returns at once when the requested state is already shown; otherwise
     * it cross-fades the two frames when animate is true.
     */
    public final void setListShown(boolean shown, boolean animate) {
        ensureList();
        if (progressContainer == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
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

    /**
     * Returns false so that the click is not consumed.
     */
    @Override public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }
}
