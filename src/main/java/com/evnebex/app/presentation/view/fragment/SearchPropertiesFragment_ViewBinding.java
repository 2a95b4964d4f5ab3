/*
 * Binds SearchPropertiesFragment to its layout: the constructor finds required views in source,
 * fills the fragment's selectArea and notification fields, and attaches click listeners. The three
 * type buttons go to onSearchTypeChangeClicked, and the five search-method buttons go to
 * onSearchByClicked. Each clickable view is kept in a field so that unbind can detach its
 * listener. A binding can be unbound only once.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnebex.app.R;

public class SearchPropertiesFragment_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, which also marks the binding as cleared.
     */
    public SearchPropertiesFragment target;

    /**
     * These view fields exist only so unbind can remove the listeners and drop the references.
     */
    public View normalTypeView;

    public View monthlyTypeView;

    public View shortTermTypeView;

    public View byAreaView;

    public View byRailView;

    public View byTimeView;

    public View byMapView;

    public View bySchoolView;

    public SearchPropertiesFragment_ViewBinding(SearchPropertiesFragment target, View source) {

        this.target = target;

        // findRequiredViewAsType throws when the view is missing or has the wrong type, and the
        // description string names the field in that error.
        target.selectArea = Utils.findRequiredViewAsType(source, R.id.search_properties_select_area, "field 'selectArea'", LinearLayout.class);
        target.notification = Utils.findRequiredViewAsType(source, R.id.leop_notification, "field 'notification'", TextView.class);
        normalTypeView = Utils.findRequiredView(source, R.id.search_properties_normal_type, "method 'onSearchTypeChangeClicked'");
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a double tap doesn't run a type change twice.
        normalTypeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                target.onSearchTypeChangeClicked(v);
            }
        });
        monthlyTypeView = Utils.findRequiredView(source, R.id.search_properties_monthly_type, "method 'onSearchTypeChangeClicked'");
        monthlyTypeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                target.onSearchTypeChangeClicked(v);
            }
        });
        shortTermTypeView = Utils.findRequiredView(source, R.id.search_properties_short_term_type, "method 'onSearchTypeChangeClicked'");
        shortTermTypeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                target.onSearchTypeChangeClicked(v);
            }
        });
        // All five search-method buttons share one handler, which tells them apart by view id.
        byAreaView = Utils.findRequiredView(source, R.id.search_properties_by_area, "method 'onSearchByClicked'");
        byAreaView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                target.onSearchByClicked(v);
            }
        });
        byRailView = Utils.findRequiredView(source, R.id.search_properties_by_rail, "method 'onSearchByClicked'");
        byRailView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                target.onSearchByClicked(v);
            }
        });
        byTimeView = Utils.findRequiredView(source, R.id.search_properties_by_time, "method 'onSearchByClicked'");
        byTimeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                target.onSearchByClicked(v);
            }
        });
        byMapView = Utils.findRequiredView(source, R.id.search_properties_by_map, "method 'onSearchByClicked'");
        byMapView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                target.onSearchByClicked(v);
            }
        });
        bySchoolView = Utils.findRequiredView(source, R.id.search_properties_by_school, "method 'onSearchByClicked'");
        bySchoolView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                target.onSearchByClicked(v);
            }
        });
    }

    @Override
    public void unbind() {

        // The local copy lets the field be set to null first, so a second call fails the null
        // check and throws.
        SearchPropertiesFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        // Setting these to null stops the fragment from keeping views from a destroyed layout.
        target.selectArea = null;
        target.notification = null;

        // Removing each listener drops the anonymous class's reference to the fragment.
        normalTypeView.setOnClickListener(null);
        normalTypeView = null;
        monthlyTypeView.setOnClickListener(null);
        monthlyTypeView = null;
        shortTermTypeView.setOnClickListener(null);
        shortTermTypeView = null;
        byAreaView.setOnClickListener(null);
        byAreaView = null;
        byRailView.setOnClickListener(null);
        byRailView = null;
        byTimeView.setOnClickListener(null);
        byTimeView = null;
        byMapView.setOnClickListener(null);
        byMapView = null;
        bySchoolView.setOnClickListener(null);
        bySchoolView = null;
    }
}
