/*
 * Shows a property list using its parent's list loading and toolbar setup, with its own layout,
 * toolbar title, empty-state text and loader id 400. Tapping an item opens a property detail
 * fragment in a child container and pushes it on the back stack. Each time the fragment becomes
 * visible to the user, it reports a screen view.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.common.parcel.PropertyParcelable;
import com.evnebex.app.domain.ga.Screen;

public class FavoritePropertiesFragment extends PropertyListFragment {

  public static final String TAG = FavoritePropertiesFragment.class.getSimpleName();

  @BindView(R.id.no_data_text)
  public TextView noDataText;

  public Unbinder binder;

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    // A position whose adapter item is null is ignored, so nothing opens.
    PropertyParcelable property = mAdapter.getItem(position);
    if (property == null) {
      return;
    }

    Bundle bundle = new Bundle();
    // The detail page gets the item's detail url, parsed as a Uri, under this key.
    bundle.putParcelable("PropertyDetailUrlKey", Uri.parse(property.detailUrl));

    FragmentManager fragmentManager = getChildFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.addToBackStack(null);
    // Replaced in the child container, so the list stays underneath the detail page.
    transaction.replace(R.id.fragment_favorite_properties, Fragment.instantiate(getActivity(), PropertyDetailFragment.class.getName(), bundle), PropertyDetailFragment.TAG);
    transaction.commit();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    ensureList();

    // The binder kept here is released in onDestroyView, so the bound views share the lifetime of
    // this fragment's view.
    binder = ButterKnife.bind(this, view);

    noDataText.setText(R.string.no_data);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    binder.unbind();
  }

  @Override
  public void setupToolbar() {
    // The title text is set before the parent's toolbar setup runs.
    TextView toolbarText = toolbar.findViewById(R.id.toolbar_title);
    toolbarText.setText(R.string.title_favorite_properties_list);
    super.setupToolbar();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_favorite_favorite_properties, container, false);
  }

  @Override
  public void onActivityCreated(Bundle state) {
    // Set before the parent setup runs so the first load already uses loader id 400.
    loaderId = 400;
    super.onActivityCreated(state);
  }

  @Override
  public void setUserVisibleHint(boolean visible) {
    super.setUserVisibleHint(visible);

    // The screen view is sent only when the fragment becomes visible, not when it is hidden.
    if (visible) {
      CommonUtils.sendScreenView(Screen.FAVORITE);
    }
  }
}
