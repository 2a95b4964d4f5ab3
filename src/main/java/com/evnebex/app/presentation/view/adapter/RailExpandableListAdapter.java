/*
 * Flattens a list of rail companies into one sequence of group rows, where each company row is
 * followed by its line rows. Companies and lines sit in two sparse arrays that share the same
 * position keys, and groupFlags says which array owns a position. Company rows never expand, while
 * line rows expand to their stations. In checkable mode, clicks on stations and lines change the
 * shared SearchConditionsParcelable and keep whole-line selection in step with station selection.
 * Each click also calls notifyDataSetChanged where other rows must redraw, and asks the listener
 * to refresh the search button.
 */
package com.evnebex.app.presentation.view.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.common.Colors;
import com.evnebex.app.common.parcel.ItemParcelable;
import com.evnebex.app.common.parcel.LineParcelable;
import com.evnebex.app.common.parcel.RailCompanyListParcelable;
import com.evnebex.app.common.parcel.RailCompanyParcelable;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;
import com.evnebex.app.presentation.view.fragment.SelectRailFragment;
import com.evnebex.app.presentation.view.impl.IExpandableContentChanged;

import java.util.ArrayList;

public class RailExpandableListAdapter extends BaseExpandableListAdapter implements ExpandableListAdapter {

    /**
     * The length of 3 feeds getGroupTypeCount: 0 is a company row, 1 is a plain line row and 2 is
     * a checkable line row, matching getGroupType.
     */
    public static final int[] groupTypes = { 0, 1, 2 };

    /**
     * The length of 2 feeds getChildTypeCount: 0 is a plain station row and 1 is a checked-text
     * station row, matching getChildType.
     */
    public static final int[] childTypes = { 0, 1 };

    public Context context;

    public LayoutInflater inflater;

    /**
     * Keyed by flat group position, and only positions that hold a company appear here.
     */
    public SparseArray<RailCompanyParcelable> companies;

    /**
     * Keyed by flat group position, and only positions that hold a line appear here.
     */
    public SparseArray<LineParcelable> lines;

    // true marks a company row, false a line row
    public SparseBooleanArray groupFlags;

    public int groupCount;

    /**
     * When notified it is cast to SelectRailFragment, so any other implementation would throw
     * ClassCastException on a click.
     */
    public IExpandableContentChanged contentChangedListener;

    public boolean checkable;

    /**
     * This is an index into Colors.typeColors and tints company rows by search type.
     */
    public int colorIndex;

    /**
     * Shared with the caller and changed in place by the click listeners, so a selection made here
     * is seen by whoever else holds the object.
     */
    public SearchConditionsParcelable conditions;

    public RailExpandableListAdapter(Context context, RailCompanyListParcelable companyList,
                                     SearchConditionsParcelable conditions, boolean checkable) {
        this.context = context;
        this.checkable = checkable;
        this.conditions = conditions;

        inflater = LayoutInflater.from(context);

        colorIndex = CommonUtils.getSearchTypeId(conditions);

        // Converting list to appended sparse arrays
        ArrayList<RailCompanyParcelable> companies = companyList.companies;
        this.companies = new SparseArray<>();
        lines = new SparseArray<>();
        groupFlags = new SparseBooleanArray();
        // Positions are handed out in order, so append is always called with increasing keys; for
        // example, company A with lines L1 and L2, then B with L3, gives 0=A, 1=L1, 2=L2, 3=B,
        // 4=L3 and a groupCount of 5.
        int index = 0;
        for (RailCompanyParcelable company : companies) {
            this.companies.append(index, company);
            groupFlags.append(index++, true);
            for (LineParcelable line : company.lines) {
                lines.append(index, line);
                groupFlags.append(index++, false);
            }
        }
        groupCount = index;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only reached for line positions, because getChildrenCount reports zero children for
        // companies.
        return lines.get(groupPosition).stations.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only unique within one group, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        final ItemParcelable child = (ItemParcelable) getChild(groupPosition, childPosition);

        if (!checkable) {
            RailChildViewHolder holder;
            // Holders are tagged under a per-type key, so a recycled view from the other child
            // layout has no tag here and a fresh view is inflated.
            if (convertView != null && convertView.getTag(R.id.rail_station_child) != null) {
                holder = (RailChildViewHolder) convertView.getTag(R.id.rail_station_child);
            } else {
                convertView = inflater.inflate(R.layout.expandable_list_row_rail_line_child, parent, false);
                holder = new RailChildViewHolder();
                holder.childText = convertView.findViewById(R.id.expandable_list_row_rail_line_child_name);
                convertView.setTag(R.id.rail_station_child, holder);
            }
            // The background is reset on each bind because recycled views may carry another state.
            convertView.setBackgroundColor(context.getResources().getColor(R.color.list_row_default_background_color));
            holder.childText.setText(child.name);

        } else if (checkable) {
            RailChildCheckBoxViewHolder holder;
            if (convertView != null && convertView.getTag(R.id.rail_station_checkbox_child) != null) {
                holder = (RailChildCheckBoxViewHolder) convertView.getTag(R.id.rail_station_checkbox_child);
            } else {
                convertView = inflater.inflate(R.layout.list_row_custom_checked_text_view, parent, false);
                holder = new RailChildCheckBoxViewHolder();
                holder.checkBoxText = convertView.findViewById(android.R.id.text1);
                convertView.setTag(R.id.rail_station_checkbox_child, holder);
            }
            convertView.setBackgroundColor(context.getResources().getColor(R.color.list_row_default_background_color));
            holder.checkBoxText.setText(child.name);
            // The initial tick comes from the shared conditions, not from the view, so recycled
            // rows show the right state.
            holder.checkBoxText.setChecked(conditions.containsItem(conditions.stations, child));

            // The group and child are looked up again by position when the click happens, not when
            // the view is bound.
            holder.checkBoxText.setOnClickListener(view -> {
                LineParcelable line = (LineParcelable) getGroup(groupPosition);
                ItemParcelable childStation = (ItemParcelable) getChild(groupPosition, childPosition);
                boolean checked = conditions.containsStation(childStation);

                // Unchecking removes the station, and if the whole line had been selected, it
                // drops the line and redraws so the line checkbox clears.
                if (checked) {
                    conditions.removeItem(conditions.stations, childStation);
                    if (conditions.containsLine(line)) {
                        conditions.removeLine(line);
                        notifyDataSetChanged();
                    }
                    // The loop stops at the first station still selected, so the flag ends true if
                    // any station of the line remains; for example, after unchecking S1 of S1 and
                    // S2 with S2 still selected, the pending line is kept.
                    boolean isChildrenSomeSelected = false;
                    for (ItemParcelable stationOfLine : line.stations) {
                        isChildrenSomeSelected = conditions.containsStation(stationOfLine);
                        if (isChildrenSomeSelected) {
                            break;
                        }
                    }
                    if (!isChildrenSomeSelected) {
                        conditions.removePendingLine(line);
                    }
                } else {
                    // Checking adds the station and marks the line pending, then promotes it to a
                    // full line only when every station is selected.
                    conditions.addStation(childStation);
                    conditions.addPendingLine(line);
                    // The loop stops at the first unselected station, so the flag stays true only
                    // if all are selected; checking the last of S1 and S2 adds the line and
                    // redraws its checkbox.
                    boolean isChildrenAllSelected = false;
                    for (ItemParcelable stationOfLine : line.stations) {
                        isChildrenAllSelected = conditions.containsStation(stationOfLine);
                        if (!isChildrenAllSelected) {
                            break;
                        }
                    }
                    if (isChildrenAllSelected) {
                        conditions.addLine(line);
                        notifyDataSetChanged();
                    }
                }

                if (contentChangedListener != null) {
                    ((SelectRailFragment) contentChangedListener).updateSearchButtonState();
                }

                ((CheckedTextView) view).setChecked(!checked);
            });
        }
        return convertView;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return checkable ? 1 : 0;
    }

    @Override
    public int getChildTypeCount() {
        return childTypes.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int childCount = 0;
        // A flag of true means a company, which has no children and so cannot expand.
        boolean isCompanyGroup = groupFlags.get(groupPosition);
        if (!isCompanyGroup) {
            LineParcelable line = lines.get(groupPosition);
            childCount = line.stations.size();
        }
        return childCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // SparseBooleanArray returns false for a missing key, so an unknown position is treated as
        // a line.
        boolean isCompanyGroup = groupFlags.get(groupPosition);
        Object group;
        if (isCompanyGroup) {
            group = companies.get(groupPosition);
        } else {
            group = lines.get(groupPosition);
        }
        return group;
    }

    @Override
    public int getGroupCount() {
        return groupCount;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        switch (getGroupType(groupPosition)) {

            case 0:
                RailCompanyParcelable company = (RailCompanyParcelable) getGroup(groupPosition);
                RailCompanyViewHolder companyHolder;
                if (convertView != null && convertView.getTag(R.id.rail_company_group) != null) {
                    companyHolder = (RailCompanyViewHolder) convertView.getTag(R.id.rail_company_group);
                } else {
                    convertView = inflater.inflate(R.layout.expandable_list_row_rail_company_group, parent, false);
                    companyHolder = new RailCompanyViewHolder();
                    companyHolder.companyText = convertView.findViewById(R.id.expandable_list_row_rail_company_name);
                    convertView.setTag(R.id.rail_company_group, companyHolder);
                }
                // Only company rows use the search-type colour, and line and station rows use the
                // default background.
                convertView.setBackgroundColor(context.getResources().getColor(Colors.typeColors.get(colorIndex)));
                companyHolder.companyText.setText(company.name);
                break;

            case 1:
                LineParcelable plainLine = (LineParcelable) getGroup(groupPosition);
                RailLineViewHolder lineHolder;
                if (convertView != null && convertView.getTag(R.id.rail_line_group) != null) {
                    lineHolder = (RailLineViewHolder) convertView.getTag(R.id.rail_line_group);
                } else {
                    convertView = inflater.inflate(R.layout.expandable_list_row_rail_line_group, parent, false);
                    lineHolder = new RailLineViewHolder();
                    lineHolder.lineText = convertView.findViewById(R.id.expandable_list_row_rail_line_group_name);
                    convertView.setTag(R.id.rail_line_group, lineHolder);
                }
                lineHolder.lineText.setText(plainLine.name);
                convertView.setBackgroundColor(context.getResources().getColor(R.color.list_row_default_background_color));
                break;

            case 2:
                LineParcelable checkableLine = (LineParcelable) getGroup(groupPosition);
                // Checkable line rows are always inflated fresh, so no old listener lingers, and
                // setChecked runs before the listener is attached so the initial state does not
                // change the conditions.
                convertView = inflater.inflate(R.layout.expandable_list_row_rail_line_checkbox, parent, false);
                TextView lineText = convertView.findViewById(R.id.expandable_list_row_rail_line_name);
                CheckBox lineCheckBox = convertView.findViewById(R.id.expandable_list_row_rail_line_checkbox);
                convertView.setBackgroundColor(context.getResources().getColor(R.color.list_row_default_background_color));
                lineText.setText(checkableLine.name);
                // A non-focusable checkbox leaves row clicks free to expand or collapse the group.
                lineCheckBox.setFocusable(false);
                lineCheckBox.setChecked(conditions.containsLine(checkableLine));
                lineCheckBox.setOnCheckedChangeListener((view, isChecked) -> {
                    LineParcelable line = (LineParcelable) getGroup(groupPosition);
                    // Checking a line selects it, marks it pending and adds every station, while
                    // unchecking undoes all three, and the redraw then updates the station check
                    // marks.
                    if (isChecked) {
                        conditions.addLine(line);
                        conditions.addPendingLine(line);
                        for (ItemParcelable station : line.stations) {
                            conditions.addStation(station);
                        }
                    } else {
                        conditions.removeLine(line);
                        conditions.removePendingLine(line);
                        for (ItemParcelable station : line.stations) {
                            conditions.removeItem(conditions.stations, station);
                        }
                    }
                    notifyDataSetChanged();
                    if (contentChangedListener != null) {
                        ((SelectRailFragment) contentChangedListener).updateSearchButtonState();
                    }
                });
                break;
        }

        return convertView;
    }

    @Override
    public int getGroupType(int groupPosition) {
        boolean isCompanyGroup = groupFlags.get(groupPosition);
        int type;
        if (isCompanyGroup) {
            type = 0;
        } else {
            // A line row's type depends only on the mode chosen in the constructor.
            type = checkable ? 2 : 1;
        }
        return type;
    }

    @Override
    public int getGroupTypeCount() {
        return groupTypes.length;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * This holder and the three below are cached in view tags so rebinding skips findViewById.
     */
    public static class RailCompanyViewHolder {

        public TextView companyText;

    }

    public static class RailLineViewHolder {

        public TextView lineText;

    }

    public static class RailChildViewHolder {

        public TextView childText;

    }

    public static class RailChildCheckBoxViewHolder {

        public CheckedTextView checkBoxText;

    }

}
