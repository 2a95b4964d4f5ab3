package com.evnebex.app.presentation.view.adapter;

import android.widget.TextView;

/**
 * Holds the name view of one prefecture child row.
 */
public class PrefectureExpandableListAdapter$PrefViewHolder$Child {
    public TextView name;
}
