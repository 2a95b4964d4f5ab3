/*
 * Static lookup tables that map each of the three rental type view IDs to a color resource, keyed
 * by the same IDs that other tables use.
 */
package com.evnebex.app.common;

import android.util.SparseIntArray;

import com.evnebex.app.R;

public class Colors {
    //物件種類minicon
    public static final SparseIntArray typeColors = new SparseIntArray(3) { {
        put(R.id.search_properties_normal_type, R.color.normal_rent_type);
        put(R.id.search_properties_monthly_type, R.color.monthly_rent_type);
        put(R.id.search_properties_short_term_type, R.color.short_rent_type);
    }};
    //typeColorsと同じ
    public static final SparseIntArray typeColorsAlias = typeColors;

    //物件種類color
    public static final SparseIntArray rentColors = new SparseIntArray(3) { {
        put(R.id.search_properties_normal_type, R.color.normal_rent);
        put(R.id.search_properties_monthly_type, R.color.monthly_rent);
        put(R.id.search_properties_short_term_type, R.color.short_rent);
    }};
}
