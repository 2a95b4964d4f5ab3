/*
 * Text button with centered drawables whose background follows the search contract type:
 * setContract looks the ID up in a three-entry table and applies that drawable.
 */
package com.evnebex.app.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;

import com.evnebex.app.R;

public class SearchButtonView extends DrawableCenterTextView {

    public static final SparseIntArray contractBackgrounds = new SparseIntArray(3) {
        {
            put(R.id.search_properties_normal_type, R.drawable.button_normal_material);
            put(R.id.search_properties_monthly_type, R.drawable.button_monthly_material);
            put(R.id.search_properties_short_term_type, R.drawable.button_short_material);
        }

    };

    public SearchButtonView(Context context) {
        this(context, null);
    }

    public SearchButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContract(int contract) {
        // No check is made here: an unknown ID gives 0 from the SparseIntArray, and
        // setBackgroundResource(0) removes the background.
        setBackgroundResource(contractBackgrounds.get(contract));
    }

}
