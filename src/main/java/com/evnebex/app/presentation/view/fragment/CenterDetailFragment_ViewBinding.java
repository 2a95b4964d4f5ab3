/*
 * Connects CenterDetailFragment to its layout. The constructor looks up the toolbar and six text
 * views, and wires the call, open-map and appointment buttons to their handler methods. Each
 * lookup is required, so a layout that lacks any of these ids fails as soon as binding starts.
 * unbind reverses all of it: it clears the field references and removes the three click listeners,
 * and it may run only once. The fragment keeps the returned binder and calls unbind from
 * onDestroyView.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnebex.app.R;

public class CenterDetailFragment_ViewBinding implements Unbinder {
    public CenterDetailFragment target;

    /**
     * The three buttons are kept only so that unbind can remove their listeners, because the
     * fragment has no fields for them.
     */
    public View callButton;
    public View openMapButton;
    public View appointmentButton;

    public CenterDetailFragment_ViewBinding(final CenterDetailFragment target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.centerName = Utils.findRequiredViewAsType(source, R.id.center_name, "field 'centerName'", TextView.class);
        target.centerAddress = Utils.findRequiredViewAsType(source, R.id.center_address, "field 'centerAddress'", TextView.class);
        target.centerTel = Utils.findRequiredViewAsType(source, R.id.center_tel, "field 'centerTel'", TextView.class);
        target.centerFax = Utils.findRequiredViewAsType(source, R.id.center_fax, "field 'centerFax'", TextView.class);
        target.centerRegularHoliday = Utils.findRequiredViewAsType(source, R.id.center_regular_holiday, "field 'centerRegularHoliday'", TextView.class);
        target.centerOpening = Utils.findRequiredViewAsType(source, R.id.center_opening, "field 'centerOpening'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.center_call, "method 'onCenterCallClicked'");
        this.callButton = view;

        // A DebouncingOnClickListener drops rapid repeated taps, so a double tap does not open the
        // dialer twice.
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override public void doClick(View p1) {
                target.onCenterCallClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.center_open_map, "method 'onCenterOpenMapClicked'");
        this.openMapButton = view;

        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override public void doClick(View p1) {
                target.onCenterOpenMapClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.center_appointment, "method 'onCenterAppointmentClicked'");
        this.appointmentButton = view;

        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override public void doClick(View p1) {
                target.onCenterAppointmentClicked();
            }
        });
    }

    @Override
    public void unbind() {
        CenterDetailFragment target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.centerName = null;
        target.centerAddress = null;
        target.centerTel = null;
        target.centerFax = null;
        target.centerRegularHoliday = null;
        target.centerOpening = null;

        // Removing the listeners stops the button views from keeping the fragment reachable after
        // its view is destroyed.
        this.callButton.setOnClickListener(null);
        this.callButton = null;
        this.openMapButton.setOnClickListener(null);
        this.openMapButton = null;
        this.appointmentButton.setOnClickListener(null);
        this.appointmentButton = null;
    }
}
