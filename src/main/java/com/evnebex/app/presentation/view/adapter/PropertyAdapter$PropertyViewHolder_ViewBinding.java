/*
 * Fills each view field of a PropertyAdapter.PropertyViewHolder from an inflated row and later
 * clears them again. The constructor looks up every id under source and casts it to the field's
 * widget type. unbind then nulls the same fields and drops its holder reference, so it can run
 * only once per binding.
 */
package com.evnebex.app.presentation.view.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;

public class PropertyAdapter$PropertyViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled; unbind sets this to null, and that null is how a second unbind call is
     * detected.
     */
    public PropertyAdapter.PropertyViewHolder target;

    /**
     * source must be the row layout's root, since each lookup searches its subtree by id. The
     * quoted string names the field in the exception ButterKnife throws when an id is absent or
     * the view has a different type, so a layout lacking any of these ids fails here rather than
     * at first use.
     */
    public PropertyAdapter$PropertyViewHolder_ViewBinding(PropertyAdapter.PropertyViewHolder target, View source) {
        this.target = target;

        target.deleteCheckboxWrapper = Utils.findRequiredViewAsType(source, R.id.list_row_property_delete_checkbox_wrapper, "field 'deleteCheckboxWrapper'", RelativeLayout.class);
        target.rankWrapper = Utils.findRequiredViewAsType(source, R.id.list_row_property_rank_wrapper, "field 'rankWrapper'", LinearLayout.class);
        target.shikiReiWrapper = Utils.findRequiredViewAsType(source, R.id.list_row_property_shiki_rei_wrapper, "field 'shikiReiWrapper'", LinearLayout.class);
        target.kanrihiWrapper = Utils.findRequiredViewAsType(source, R.id.list_row_property_kanrihi_wrapper, "field 'kanrihiWrapper'", LinearLayout.class);
        target.kikanWrapper = Utils.findRequiredViewAsType(source, R.id.list_row_property_kikan_wrapper, "field 'kikanWrapper'", LinearLayout.class);
        target.rentType = Utils.findRequiredViewAsType(source, R.id.list_row_property_rent_type, "field 'rentType'", TextView.class);
        target.rentLabel = Utils.findRequiredViewAsType(source, R.id.list_row_property_rent_label, "field 'rentLabel'", TextView.class);
        target.centerType = Utils.findRequiredViewAsType(source, R.id.list_row_property_center_type, "field 'centerType'", TextView.class);
        target.propertyType = Utils.findRequiredViewAsType(source, R.id.list_row_property_type, "field 'propertyType'", TextView.class);
        target.railLineNearby = Utils.findRequiredViewAsType(source, R.id.list_row_property_rail_line_nearby_text, "field 'railLineNearby'", TextView.class);
        target.roomNo = Utils.findRequiredViewAsType(source, R.id.list_row_property_room, "field 'roomNo'", TextView.class);
        target.propertyImage = Utils.findRequiredViewAsType(source, R.id.list_row_property_image, "field 'propertyImage'", ImageView.class);
        target.rent = Utils.findRequiredViewAsType(source, R.id.list_row_property_rent, "field 'rent'", TextView.class);
        target.kanrihi = Utils.findRequiredViewAsType(source, R.id.list_row_property_kanrihi, "field 'kanrihi'", TextView.class);
        target.shikiRei = Utils.findRequiredViewAsType(source, R.id.list_row_property_shiki_rei, "field 'shikiRei'", TextView.class);
        target.rank = Utils.findRequiredViewAsType(source, R.id.list_row_property_rank, "field 'rank'", TextView.class);
        target.kikan = Utils.findRequiredViewAsType(source, R.id.list_row_property_kikan, "field 'kikan'", TextView.class);
        target.madori = Utils.findRequiredViewAsType(source, R.id.list_row_property_madori, "field 'madori'", TextView.class);
        // chiku is paired with the list_row_property_age id, not a chiku id; renaming either side
        // must keep this pairing.
        target.chiku = Utils.findRequiredViewAsType(source, R.id.list_row_property_age, "field 'chiku'", TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.list_row_property_address, "field 'address'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.list_row_property_date, "field 'date'", TextView.class);
        target.deleteCheckbox = Utils.findRequiredViewAsType(source, R.id.list_row_property_delete_checkbox, "field 'deleteCheckbox'", CheckBox.class);
    }

    @Override
    public void unbind() {
        // The holder is read into a local before the field is cleared so the nulling below can
        // still reach it; a second call finds null and throws.
        PropertyAdapter.PropertyViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once every field is nulled, the holder no longer refers to the row's views, and any
        // later access through it throws NullPointerException.
        target.deleteCheckboxWrapper = null;
        target.rankWrapper = null;
        target.shikiReiWrapper = null;
        target.kanrihiWrapper = null;
        target.kikanWrapper = null;
        target.rentType = null;
        target.rentLabel = null;
        target.centerType = null;
        target.propertyType = null;
        target.railLineNearby = null;
        target.roomNo = null;
        target.propertyImage = null;
        target.rent = null;
        target.kanrihi = null;
        target.shikiRei = null;
        target.rank = null;
        target.kikan = null;
        target.madori = null;
        target.chiku = null;
        target.address = null;
        target.date = null;
        target.deleteCheckbox = null;
    }
}
