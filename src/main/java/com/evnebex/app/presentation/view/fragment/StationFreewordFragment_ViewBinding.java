/*
 * Binds the free-word screen's toolbar, text field and two buttons to StationFreewordFragment and
 * wires their events. The keyboard's search action and the search button both call
 * searchByFreeWord. A text watcher turns the search button on and off as the text changes. The
 * school-time button passes a clone of the search condition to SelectPrefectureFragment. unbind
 * clears the fragment's view fields and removes every listener through the view references kept
 * here.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.presentation.view.component.SearchButtonView;

public class StationFreewordFragment_ViewBinding implements Unbinder {
    public StationFreewordFragment target;

    public View freeWordView;

    /**
     * Kept because removeTextChangedListener must receive this same instance to detach it.
     */
    public TextWatcher freeWordWatcher;

    public View freeWordButtonView;

    public View moveToSchoolButtonView;

    public StationFreewordFragment_ViewBinding(final StationFreewordFragment target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.common_search_by_free_word, "field 'freeWord', method 'onSearchByFreeWordEditorAction', and method 'onSearchByFreeWordAfterTextChanged'");
        target.freeWord = Utils.castView(view, R.id.common_search_by_free_word, "field 'freeWord'", EditText.class);
        freeWordView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only the search action starts a search. Returning false lets the editor still
                // run its default handling for the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    target.searchByFreeWord();
                }
                return false;
            }
        });
        freeWordWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher runs on every edit, including the setText done in onViewCreated when
                // a word is restored.
                String trimText = CommonUtils.trim(editable.toString());
                // The button is enabled only when both checks pass, on the raw text and on the
                // value from CommonUtils.d. searchByFreeWord still validates again when the
                // search is submitted.
                target.freeWordButton.setEnabled(!CommonUtils.isEmpty(editable.toString())
                        && CommonUtils.length(trimText) != 0);
            }
        };
        ((TextView) view).addTextChangedListener(freeWordWatcher);
        view = Utils.findRequiredView(source, R.id.common_search_by_free_word_button, "field 'freeWordButton' and method 'onSearchByFreeWordClicked'");
        target.freeWordButton = Utils.castView(view, R.id.common_search_by_free_word_button, "field 'freeWordButton'", SearchButtonView.class);
        freeWordButtonView = view;
        // The debouncing listener suppresses rapid repeat clicks, so a double tap does not start
        // two searches.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.searchByFreeWord();
            }
        });
        view = Utils.findRequiredView(source, R.id.common_search_by_school_time, "field 'moveToSchoolButton' and method 'onSearchBySchoolTimeClicked'");
        target.moveToSchoolButton = Utils.castView(view, R.id.common_search_by_school_time, "field 'moveToSchoolButton'", SearchButtonView.class);
        moveToSchoolButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                Bundle args = new Bundle();
                // A clone is passed, not the fragment's own condition object.
                args.putParcelable("SearchConditionParcelableKey", target.mSearchCondition.clone());
                // Tells SelectPrefectureFragment that it was opened from the school-time flow.
                args.putInt("TransitionFromKey", R.id.search_properties_by_school);
                FragmentManager manager = target.getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // The transaction goes on the back stack, so Back returns to this screen.
                transaction.addToBackStack(null);

                transaction.replace(R.id.fragment_search_properties,
                        Fragment.instantiate(target.getActivity(), SelectPrefectureFragment.class.getName(), args),
                        SelectPrefectureFragment.TAG);

                transaction
                        .commit();
            }
        });
    }

    @Override
    public void unbind() {
        StationFreewordFragment target = this.target;
        // Calling unbind twice throws, because the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.freeWord = null;
        target.freeWordButton = null;
        target.moveToSchoolButton = null;

        ((TextView) freeWordView).setOnEditorActionListener(null);
        ((TextView) freeWordView).removeTextChangedListener(freeWordWatcher);
        freeWordWatcher = null;
        freeWordView = null;
        // Both buttons have their click listeners removed through the saved views, because the
        // fragment's fields were nulled above.
        freeWordButtonView.setOnClickListener(null);
        freeWordButtonView = null;
        moveToSchoolButtonView.setOnClickListener(null);
        moveToSchoolButtonView = null;
    }
}
