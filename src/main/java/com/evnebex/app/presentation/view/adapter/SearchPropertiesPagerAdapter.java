/*
 * Supplies the search-properties view pager, and all page behaviour comes from BasePagerAdapter,
 * which receives the fragment manager, context and FragmentInfo entries.
 */
package com.evnebex.app.presentation.view.adapter;

import android.content.Context;
import android.util.SparseArray;

import androidx.fragment.app.FragmentManager;

import com.evnebex.app.presentation.view.component.BasePagerAdapter;
import com.evnebex.app.presentation.view.fragment.FragmentInfo;

public class SearchPropertiesPagerAdapter extends BasePagerAdapter {

    public SearchPropertiesPagerAdapter(FragmentManager fragmentManager, Context context,
                                        SparseArray<FragmentInfo> fragmentInfos) {
        super(fragmentManager, context, fragmentInfos);
    }

}
