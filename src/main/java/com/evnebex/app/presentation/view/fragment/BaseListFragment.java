package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.evnebex.app.R;

public abstract class BaseListFragment<T> extends FixedListFragment {

    public int mLastHash;

    public int mListCount;

    public int mDivider;

    public int mDividerHeight;

    public ArrayAdapter<T> mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ensureList();
        // A cache color hint of 0 means transparent, which avoids a solid fill under the rows
        // while scrolling.
        listView.setCacheColorHint(0);
    }

    public void setEmptyViewShown(boolean show) {
        // The two ids swap roles with show: true hides the empty view and shows the progress view
        // in its place (as a reload starts), false does the opposite (once loaded). The emptyView
        // local always holds newType.
        int oldType = show ? R.id.common_list_empty : R.id.common_list_progress_container;
        int newType = show ? R.id.common_list_progress_container : R.id.common_list_empty;

        final View root = getView();
        // With no root view yet, nothing changes.
        if (root == null) {
            return;
        }
        root.findViewById(oldType).setVisibility(View.GONE);
        final View emptyView = root.findViewById(newType);
        emptyView.setVisibility(View.VISIBLE);

        ensureList();
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setListAdapter(ArrayAdapter<T> adapter) {
        // The adapter is kept in a field so subclasses can reach it with its type.
        mAdapter = adapter;

        super.setAdapter(mAdapter);
    }
}
