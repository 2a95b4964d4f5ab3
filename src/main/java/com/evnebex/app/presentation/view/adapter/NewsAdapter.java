/*
 * Shows news entries as rows with an unread marker, a title and a date. The constructor copies the
 * values of a SparseArray into the adapter. getView then binds each row through a NewsViewHolder
 * kept as the view's tag.
 */
package com.evnebex.app.presentation.view.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnebex.app.R;
import com.evnebex.app.common.parcel.NewsParcelable;

public class NewsAdapter extends ArrayAdapter<NewsParcelable> {

    /**
     * SparseArray keeps its keys sorted in ascending order, so valueAt walks the entries in key
     * order and the rows appear in that order. A null array leaves the adapter empty.
     */
    public NewsAdapter(Context context, SparseArray<NewsParcelable> newsArray) {
        super(context, 0);
        if (newsArray != null) {
            int size = newsArray.size();
            for (int i = 0; i < size; i++) {
                add(newsArray.valueAt(i));
            }
        }
    }

    public static class NewsViewHolder {
        @BindView(R.id.list_row_news_unread)
        public ImageView mUnread;
        @BindView(R.id.list_row_news_title)
        public TextView mTitle;
        @BindView(R.id.list_row_news_date)
        public TextView mDate;

        public NewsViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final NewsViewHolder vh;
        if (convertView != null) {
            vh = (NewsViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_row_news, null);
            vh = new NewsViewHolder(convertView);
            convertView.setTag(vh);
        }

        NewsParcelable item = getItem(position);
        // Only a readFlag equal to "0" marks the entry unread, and any other value counts as read.
        // A null readFlag throws NullPointerException.
        if (item.readFlag.equalsIgnoreCase("0")) {
            vh.mUnread.setImageResource(R.drawable.menu_icon_new);
        } else {
            // The image is cleared explicitly because a recycled row may still show the marker
            // from an unread entry it held before.
            vh.mUnread.setImageDrawable(null);
        }
        vh.mTitle.setText(item.title);
        vh.mDate.setText(item.date);

        return convertView;
    }
}
