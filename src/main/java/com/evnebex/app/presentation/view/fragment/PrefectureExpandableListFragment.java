/*
 * Base for an expandable prefecture list in which every group is expanded and group clicks are
 * consumed, so only child clicks act. onViewCreated picks an optional header from the screen the
 * list was opened from. onActivityCreated then adds that header, sets this fragment as the child
 * click listener, fills the adapter for the condition's search type and reselects a saved child.
 * onDestroyView removes the listener, adapter and header again.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;
import com.evnebex.app.presentation.view.adapter.PrefectureExpandableListAdapter;

public abstract class PrefectureExpandableListFragment extends FixedExpandableListFragment implements ExpandableListView.OnChildClickListener {

  public SearchConditionsParcelable mSearchCondition;
  /**
   * -1 means nothing is selected, and a child is reselected only when both positions are set.
   */
  public int mGroupPosition = -1;
  public int mChildPosition = -1;

  public View headerView;

  @Override
  public void onDestroyView() {
    ensureList();
    listView.setOnChildClickListener(null);
    setAdapter(null);
    headerView = null;
    super.onDestroyView();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    ensureList();
    // The cast means every instance must in fact be a SelectPrefectureFragment, or a
    // ClassCastException is thrown.
    SelectPrefectureFragment fragment = (SelectPrefectureFragment) this;
    LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
    switch (fragment.mTransitionFrom) {
      case R.id.search_properties_by_school:
        headerView = inflater.inflate(R.layout.parts_search_properties_by_school, null, false);
        break;
      case R.id.search_properties_by_map:
        headerView = inflater.inflate(R.layout.parts_search_properties_by_map_prefecture, null, false);
        break;
      default:
        headerView = null;
        break;
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    if (mSearchCondition == null) {
      // The search condition has to be set by this point, because the adapter's search type is
      // derived from it.
      throw new RuntimeException("SearchCondition object is required.");
    }
    ensureList();
    if (headerView != null) {
      // The header is added before the adapter is set, and passing false makes it non-selectable.
      listView.addHeaderView(headerView, null, false);
    }
    listView.setOnChildClickListener(this);
    setAdapter(new PrefectureExpandableListAdapter(getActivity(), CommonUtils.getSearchTypeId(mSearchCondition)));
    for (int i = 0; i < adapter.getGroupCount(); i++) {
      listView.expandGroup(i);
    }
    setListShown(true, true);

    // For example, saved positions of group 2 and child 5 reselect that child, while either one
    // left at -1 skips the selection.
    if (mGroupPosition != -1 && mChildPosition != -1) {
      listView.setSelectedChild(mGroupPosition, mChildPosition, true);
    }
  }

  @Override
  public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
    // Returning true consumes every group click, so groups expanded above cannot be collapsed by a
    // tap.
    return true;
  }
}
