/*
 * Fills the unread marker, title and date fields of a NewsViewHolder from a row view. On unbind it
 * clears them again, so the holder no longer refers to those views.
 */
package com.evnebex.app.presentation.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;

public class NewsAdapter$NewsViewHolder_ViewBinding implements Unbinder {
    public NewsAdapter.NewsViewHolder target;

    @UiThread
    public NewsAdapter$NewsViewHolder_ViewBinding(NewsAdapter.NewsViewHolder target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException if its view is missing or is of another type,
        // so all three views must exist in the row layout.
        target.mUnread = Utils.findRequiredViewAsType(source, R.id.list_row_news_unread, "field 'mUnread'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.list_row_news_title, "field 'mTitle'", TextView.class);
        target.mDate = Utils.findRequiredViewAsType(source, R.id.list_row_news_date, "field 'mDate'", TextView.class);
    }

    @Override
    public void unbind() {
        NewsAdapter.NewsViewHolder target = this.target;
        // Unbinding twice throws instead of being ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUnread = null;
        target.mTitle = null;
        target.mDate = null;
    }
}
