/*
 * Shows the centers held in a CenterListParcelable as a list of name rows, in their stored order.
 * Each row is inflated once and given a CenterListViewHolder whose fields ButterKnife fills. The
 * holder is kept as the view's tag, so later binds only set the name text.
 */
package com.evnebex.app.presentation.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnebex.app.R;
import com.evnebex.app.common.parcel.CenterListParcelable;
import com.evnebex.app.common.parcel.CenterParcelable;

public class CenterListAdapter extends ArrayAdapter<CenterParcelable> {

    public LayoutInflater inflater;

    /**
     * A null list leaves the adapter empty. Resource 0 is passed to super because getView inflates
     * the row layout itself.
     */
    public CenterListAdapter(Context context, CenterListParcelable list) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
        if (list != null) {
            for (CenterParcelable item : list.centers) {
                add(item);
            }
        }
    }

    public static class CenterListViewHolder {
        @BindView(R.id.list_row_center_name)
        public TextView mName;

        public CenterListViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        CenterListViewHolder vh;
        if (convertView != null) {
            vh = (CenterListViewHolder) convertView.getTag();
        } else {
            // Passing the parent with attachToRoot false lets the row take its layout parameters
            // from the list without being added to it, since the list adds rows itself.
            convertView = inflater.inflate(R.layout.list_row_center, parent, false);
            vh = new CenterListViewHolder(convertView);
            convertView.setTag(vh);
        }
        CenterParcelable item = getItem(position);
        vh.mName.setText(item.name);
        return convertView;
    }
}
