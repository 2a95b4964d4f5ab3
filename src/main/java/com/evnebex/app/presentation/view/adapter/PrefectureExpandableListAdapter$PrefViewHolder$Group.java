package com.evnebex.app.presentation.view.adapter;

import android.widget.TextView;

/**
 * Holds the name view of one section group row.
 */
public class PrefectureExpandableListAdapter$PrefViewHolder$Group {
    public TextView name;
}
