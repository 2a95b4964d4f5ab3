/*
 * Button that restyles itself for one of three search contract types, keyed by view IDs. Three
 * static tables map each type to a text color list, a plain background and a with-status
 * background. Each setter first checks isValidContract, so any other ID leaves the button
 * unchanged. setContractForClear uses one shared clear background with a per-type color from
 * Colors.typeColors, setContractForSearch changes only the background, and setContractWithStatus
 * sets both the background and the text colors.
 */
package com.evnebex.app.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;

import androidx.core.content.ContextCompat;

import com.evnebex.app.R;
import com.evnebex.app.common.Colors;

public class ContractButtonView extends DrawableCenterTextView {

    /**
     * These are read as ColorStateLists in setContractWithStatus, so the text color can vary with
     * the view's state.
     */
    public static final SparseIntArray contractTextColors = new SparseIntArray(3) {
        {
            put(R.id.search_properties_normal_type, R.color.contract_normal_text_color);
            put(R.id.search_properties_monthly_type, R.color.contract_monthly_text_color);
            put(R.id.search_properties_short_term_type, R.color.contract_short_text_color);
        }
    };

    public static final SparseIntArray contractBackgrounds = new SparseIntArray(3) {
        {
            put(R.id.search_properties_normal_type, R.drawable.button_normal_material);
            put(R.id.search_properties_monthly_type, R.drawable.button_monthly_material);
            put(R.id.search_properties_short_term_type, R.drawable.button_short_material);
        }

    };

    public static final SparseIntArray contractStatusBackgrounds = new SparseIntArray(3) {
        {
            put(R.id.search_properties_normal_type, R.drawable.button_normal_with_status_material);
            put(R.id.search_properties_monthly_type, R.drawable.button_monthly_with_status_material);
            put(R.id.search_properties_short_term_type, R.drawable.button_short_with_status_material);
        }

    };

    public ContractButtonView(Context context) {
        super(context);
    }

    public ContractButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContractButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Has to list the same three IDs as the tables; a type added to the tables but not here is
     * ignored by every setter.
     */
    public final boolean isValidContract(int contract) {
        switch (contract) {
            case R.id.search_properties_normal_type:
            case R.id.search_properties_monthly_type:
            case R.id.search_properties_short_term_type:
                return true;
            default:
                return false;
        }
    }

    public void setContractForClear(int contract) {
        if (!isValidContract(contract)) {
            return;
        } else {
            setBackgroundResource(R.drawable.button_clear_material);
            // The color comes from Colors.typeColors rather than this class's tables, so that map
            // also needs an entry for every valid contract.
            setTextColor(ContextCompat.getColor(getContext(), Colors.typeColors.get(contract)));
        }
    }

    public void setContractForSearch(int contract) {
        if (!isValidContract(contract)) {
            return;
        }
        // The text color is left unchanged, so after setContractWithStatus the state color list
        // stays in place.
        setBackgroundResource(contractBackgrounds.get(contract));
    }

    public void setContractWithStatus(int contract) {
        if (!isValidContract(contract)) {
            return;
        }
        setBackgroundResource(contractStatusBackgrounds.get(contract));
        setTextColor(getResources().getColorStateList(contractTextColors.get(contract)));
    }
}
