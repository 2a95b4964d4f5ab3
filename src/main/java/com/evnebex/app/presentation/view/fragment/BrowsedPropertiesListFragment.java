/*
 * Shows the list of browsed properties and opens a property's detail screen when a row is tapped.
 * The detail fragment replaces the list inside this fragment's own child container and is added to
 * the back stack. Views are bound after the list is set up and unbound when the view is destroyed.
 * A screen view is reported each time the page becomes visible to the user.
 */
package com.evnebex.app.presentation.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.domain.ga.Screen;

/**
 * 閲覧履歴一覧クラス
 */
public class BrowsedPropertiesListFragment extends PropertyListFragment {
    public static final String TAG = BrowsedPropertiesListFragment.class.getSimpleName();

    @BindView(R.id.no_data_text) public TextView noDataText;

    public Unbinder unbinder;

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Rows whose adapter item is null are ignored, so no detail screen opens for them.
        if (mAdapter.getItem(position) == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The detail screen reads the property URL from the bundle under this key, parsed into a
        // Uri.
        bundle.putParcelable("PropertyDetailUrlKey", Uri.parse(
                mAdapter.getItem(position).detailUrl));

        FragmentTransaction transaction
                = getChildFragmentManager().beginTransaction();

        // Putting the transaction on the back stack means Back returns to the list instead of
        // leaving this fragment.
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_browse_property_histories,
                Fragment.instantiate(getActivity(), PropertyDetailFragment.class.getName(), bundle),
                PropertyDetailFragment.TAG);
        transaction.commit();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ensureList();
        // Binding happens after ensureList, so ensureList must not touch noDataText or any other
        // bound view.
        unbinder = ButterKnife.bind(this, view);

        noDataText.setText(R.string.no_data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_browse_histories, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Assigned before the superclass call so that the id is already in place when that call
        // runs.
        loaderId = 300;
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            // Sent on each change to visible, not only the first, so every time the page is shown
            // is counted.
            CommonUtils.sendScreenView(Screen.ARTICLE_HISTORY);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView and clears the bound view references, including
        // noDataText.
        unbinder.unbind();
    }

    @Override
    public void setupToolbar() {
        // The title is set before the superclass setup runs.
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_browse_history_properties_list);
        super.setupToolbar();
    }
}
