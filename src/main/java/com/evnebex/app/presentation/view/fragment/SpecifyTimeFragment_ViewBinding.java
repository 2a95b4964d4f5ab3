/*
 * Connects the views of the time-selection screen to SpecifyTimeFragment's fields and attaches
 * item-selected listeners to its two spinners. The constructor looks up every required view and
 * stores it on the fragment. Each spinner listener writes the chosen position into the fragment
 * and updates the fragment's mSearchCondition. unbind reverses this: it clears the fragment's view
 * fields and detaches both listeners. After that the binding cannot be reused.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;
import com.evnebex.app.presentation.view.component.SearchButtonView;

public class SpecifyTimeFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled in unbind, so a non-null value means the bindings are
     * still live.
     */
    public SpecifyTimeFragment target;

    /**
     * Kept apart from target.selectTimeSpinner so that unbind can still reach the spinner to
     * remove its listener after the fragment's fields have been nulled.
     */
    public View timeSpinnerView;

    public View listItemSpinnerView;

    public SpecifyTimeFragment_ViewBinding(final SpecifyTimeFragment target, View source) {
        this.target = target;

        View view;
        // Each findRequiredView lookup throws if its id is absent from the inflated layout, so
        // every id used here must exist in the fragment's layout.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.search = Utils.findRequiredViewAsType(source, R.id.common_search, "field 'search'", SearchButtonView.class);
        target.specifyTimeListWrapper = Utils.findRequiredView(source, R.id.specify_time_list_wrapper, "field 'specifyTimeListWrapper'");
        target.noDataWrapper = Utils.findRequiredView(source, R.id.no_data_wrapper, "field 'noDataWrapper'");
        target.noDataText = Utils.findRequiredViewAsType(source, R.id.no_data_text, "field 'noDataText'", TextView.class);
        target.progressContainer = Utils.findRequiredView(source, R.id.common_progress_container, "field 'progressContainer'");
        // The spinner is fetched as a plain View first so that one reference serves as the typed
        // field, the saved reference and the listener host.
        view = Utils.findRequiredView(source, R.id.select_time_spinner, "field 'selectTimeSpinner' and method 'onTimeSpinnerSelected'");
        target.selectTimeSpinner = Utils.castView(view, R.id.select_time_spinner, "field 'selectTimeSpinner'", Spinner.class);
        timeSpinnerView = view;
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                // For example, picking position 2 stores 2 here and sets timeMax to the decimal
                // text of minutesByIndex.get(2).
                target.mSelectedTime = position;
                // minutesByIndex is indexed by spinner position, so its order must match the time
                // spinner's items. A shorter list throws on the higher positions.
                target.mSearchCondition.timeMax = String.valueOf(SpecifyTimeFragment.minutesByIndex.get(position));
            }

            // An empty selection leaves mSelectedTime and timeMax at the values from the last
            // selection.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        view = Utils.findRequiredView(source, R.id.select_list_items, "field 'selectListItemSpinner' and method 'onStationSpinnerSelected'");
        target.selectListItemSpinner = Utils.castView(view, R.id.select_list_items, "field 'selectListItemSpinner'", Spinner.class);
        listItemSpinnerView = view;
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                // After this step the condition holds exactly one station, the adapter item at the
                // picked position.
                target.mSelectedStation = position;
                // Replace the selected stations with the chosen item
                target.mSearchCondition.getStation().clear();
                // The cast requires the spinner's adapter to be a
                // SpecifyTimeFragment.StationSpinnerAdapter; any other adapter throws
                // ClassCastException here.
                target.mSearchCondition.addStation(((SpecifyTimeFragment.StationSpinnerAdapter) parent.getAdapter())
                        .getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void unbind() {
        SpecifyTimeFragment target = this.target;
        // A second call to unbind throws, because the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The view fields are cleared here, which is why the listeners below are detached through
        // the saved view references rather than through these fields.
        target.toolbar = null;
        target.search = null;
        target.specifyTimeListWrapper = null;
        target.noDataWrapper = null;
        target.noDataText = null;
        target.progressContainer = null;
        target.selectTimeSpinner = null;
        target.selectListItemSpinner = null;

        ((AdapterView<?>) timeSpinnerView).setOnItemSelectedListener(null);
        timeSpinnerView = null;
        ((AdapterView<?>) listItemSpinnerView).setOnItemSelectedListener(null);
        listItemSpinnerView = null;
    }
}
