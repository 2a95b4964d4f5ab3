/*
 * Text button whose color follows the search contract type: setContract maps one of three contract
 * view IDs to a color resource and applies the resolved color.
 */
package com.evnebex.app.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;

import androidx.core.content.ContextCompat;

import com.evnebex.app.R;

public class ClearButtonView extends DrawableCenterTextView {

    public static final SparseIntArray contractColors = new SparseIntArray(3) {
        {
            put(R.id.search_properties_normal_type, R.color.normal_rent_type);
            put(R.id.search_properties_monthly_type, R.color.monthly_rent_type);
            put(R.id.search_properties_short_term_type, R.color.short_rent_type);
        }
    };

    public ClearButtonView(Context context) {
        this(context, null);
    }

    public ClearButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContract(int contractId) {
        // Callers must pass one of the three IDs; for any other ID, SparseIntArray.get returns 0
        // and ContextCompat.getColor fails to resolve it.
        setTextColor(ContextCompat.getColor(getContext(), contractColors.get(contractId)));
    }
}
