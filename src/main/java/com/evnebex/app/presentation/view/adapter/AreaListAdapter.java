/*
 * Shows the area items of grouped area data as one flat list, each row showing either a name with
 * a checkbox or a name alone, depending on the row layout passed in. The layout is fixed for the
 * adapter's lifetime, so a recycled view's tag always holds the holder type that getView casts to
 * in its branch.
 */
package com.evnebex.app.presentation.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnebex.app.R;
import com.evnebex.app.common.parcel.AreaGroupParcelable;
import com.evnebex.app.common.parcel.AreaListParcelable;
import com.evnebex.app.common.parcel.ItemParcelable;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;

/**
 * チェックボックスがあるリストとテキストのみのリストの表示を切り替えるために使用
 */
public class AreaListAdapter extends ArrayAdapter<ItemParcelable> {

    public LayoutInflater inflater;
    public int layout;
    public SearchConditionsParcelable searchConditions;

    /**
     * Items are added group by group in their stored order, so groups A holding x, y and B holding
     * z give positions 0 x, 1 y, 2 z. A null list leaves the adapter empty. Resource 0 is passed
     * to super because getView inflates rows itself.
     */
    public AreaListAdapter(Context context, int layout, AreaListParcelable list, SearchConditionsParcelable searchConditions) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
        this.layout = layout;
        this.searchConditions = searchConditions;
        if (list != null) {
            for (AreaGroupParcelable group : list.areaGroups) {
                for (ItemParcelable item : group.items) {
                    add(item);
                }
            }
        }
    }

    public class SimpleAreaViewHolder {
        public TextView name;
    }

    public class MultipleAreaViewHolder {
        public TextView name;
        public CheckBox checkBox;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (layout == R.layout.list_row_area2) {
            MultipleAreaViewHolder vh;
            if (convertView != null) {
                vh = (MultipleAreaViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(layout, null);
                vh = new MultipleAreaViewHolder();
                vh.name = convertView.findViewById(R.id.list_row_area_name);
                vh.checkBox = convertView.findViewById(R.id.list_row_area_checkbox);
                convertView.setTag(vh);
            }

            ItemParcelable item = getItem(position);

            vh.name.setText(item.name);
            // The checked state is recomputed from the search conditions on every bind, so a
            // recycled row never keeps the check mark of the item it showed before.
            vh.checkBox.setChecked(searchConditions.containsItem(searchConditions.areas, item));

        } else {
            SimpleAreaViewHolder vh;
            if (convertView != null) {
                vh = (SimpleAreaViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(layout, null);
                vh = new SimpleAreaViewHolder();
                vh.name = convertView.findViewById(R.id.list_row_area_name);
                convertView.setTag(vh);
            }

            ItemParcelable item = getItem(position);

            vh.name.setText(item.name);
        }
        // This runs in both branches, so every row, new or recycled, starts from the default
        // background color.
        convertView.setBackgroundColor(getContext().getResources().getColor(R.color.list_row_default_background_color));
        return convertView;
    }
}
