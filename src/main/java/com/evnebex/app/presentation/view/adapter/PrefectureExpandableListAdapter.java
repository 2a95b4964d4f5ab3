/*
 * Supplies an expandable list of prefecture names grouped into sections, all read from array
 * resources when the adapter is built. Group g shows groupNames[g] and expands to the names in
 * childNames[g], so the two arrays are indexed in parallel and do not change after construction.
 * Group rows and child rows each reuse views through a holder stored under its own tag key. Every
 * group row is drawn in the single color chosen by colorIndex.
 */
package com.evnebex.app.presentation.view.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evnebex.app.R;
import com.evnebex.app.common.Colors;

/**
 * 都道府県のリスト表示用アダプタ
 */
public class PrefectureExpandableListAdapter extends BaseExpandableListAdapter implements ExpandableListAdapter {

    public LayoutInflater inflater;
    public Context context;
    /**
     * Row g holds the child names of group g. It must have at least as many rows as groupNames has
     * entries, or getChildrenCount throws ArrayIndexOutOfBoundsException.
     */
    public String[][] childNames;
    public String[] groupNames;
    public int colorIndex;

    private static class ChildViewHolder {
        public TextView name;
    }

    private static class GroupViewHolder {
        public TextView name;
    }

    public PrefectureExpandableListAdapter(Context context, int colorIndex) {
        inflater = LayoutInflater.from(context);
        this.context = context;

        // pref_arrays holds references to further string arrays, one per section, and each
        // reference is resolved to its own string array to build childNames.
        TypedArray prefArrays = context.getResources().obtainTypedArray(R.array.pref_arrays);
        int len = prefArrays.length();
        String[][] tmpChildNames = new String[len][];
        for (int i = 0; i < len; i++) {
            int resId = prefArrays.getResourceId(i, i);
            tmpChildNames[i] = context.getResources().getStringArray(resId);
        }
        // A TypedArray must be recycled once it has been read, so it is released here after all
        // resource IDs have been resolved.
        prefArrays.recycle();
        this.childNames = tmpChildNames;
        this.groupNames = context.getResources().getStringArray(R.array.pref_sections);
        this.colorIndex = colorIndex;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childNames[groupPosition][childPosition];
    }

    /**
     * Child IDs are plain positions and are unique only within a group. They stay stable because
     * childNames is fixed once it is built.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childNames[groupPosition].length;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @NonNull
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, @Nullable View convertView, @NonNull ViewGroup parent) {
        ChildViewHolder child;
        if (convertView != null) {
            // Holders are stored under the ex_child and ex_group keys, so child and group holders
            // sit under separate tags on their views.
            child = (ChildViewHolder) convertView.getTag(R.id.ex_child);
        } else {
            convertView = inflater.inflate(R.layout.expandable_list_row_pref_child, parent, false);
            child = new ChildViewHolder();
            child.name = convertView.findViewById(R.id.expandable_list_row_pref_child_name);
            convertView.setTag(R.id.ex_child, child);
        }
        // The background is reset on every bind, so a recycled child row always shows white.
        convertView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        child.name.setText(childNames[groupPosition][childPosition]);
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames[groupPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return groupNames.length;
    }

    @NonNull
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, @Nullable View convertView, @NonNull ViewGroup parent) {
        GroupViewHolder group;
        if (convertView != null) {
            group = (GroupViewHolder) convertView.getTag(R.id.ex_group);
        } else {
            convertView = inflater.inflate(R.layout.expandable_list_row_pref_group, parent, false);
            group = new GroupViewHolder();
            group.name = convertView.findViewById(R.id.expandable_list_row_pref_group_name);
            convertView.setTag(R.id.ex_group, group);
        }
        // colorIndex must be a valid index into Colors.typeColors, or every group row fails to
        // bind.
        convertView.setBackgroundColor(ContextCompat.getColor(context, Colors.typeColors.get(colorIndex)));
        group.name.setText(groupNames[groupPosition]);
        return convertView;
    }
}
