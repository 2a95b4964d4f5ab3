package com.evnebex.app.common;

import android.util.SparseIntArray;

import com.evnebex.app.R;

/**
 * Keys are rent-type view ids and values are color resource ids; unknown keys return 0.
 */
public class Colors {
    //物件種類minicon
    public static final SparseIntArray typeColors = new SparseIntArray(3) { {
        put(R.id.search_properties_normal_type, R.color.normal_rent_type);
        put(R.id.search_properties_monthly_type, R.color.monthly_rent_type);
        put(R.id.search_properties_short_term_type, R.color.short_rent_type);
    }};
    //typeColorsと同じ
    public static final SparseIntArray typeColorsAlias = typeColors;
    public static final SparseIntArray contractColors = typeColors;
    public static final SparseIntArray colorResIds = typeColors;
    public static final SparseIntArray contractColorIds = typeColors;
    public static final SparseIntArray dividerBackgrounds = typeColors;
    public static final SparseIntArray TEXT_COLORS = typeColors;

    //物件種類color
    public static final SparseIntArray rentColors = new SparseIntArray(3) { {
        put(R.id.search_properties_normal_type, R.color.normal_rent);
        put(R.id.search_properties_monthly_type, R.color.monthly_rent);
        put(R.id.search_properties_short_term_type, R.color.short_rent);
    }};
    //rentColorsと同じ
    public static final SparseIntArray SEARCH_TYPE_COLORS = rentColors;
    public static final SparseIntArray TOOLBAR_BACKGROUNDS = rentColors;
    public static final SparseIntArray toolbarBackgrounds = rentColors;
    public static final SparseIntArray backgroundByContract = rentColors;
    public static final SparseIntArray backgrounds = rentColors;
    public static final SparseIntArray contractBackgroundIds = rentColors;
    public static final SparseIntArray searchTypeBackgrounds = rentColors;
}
