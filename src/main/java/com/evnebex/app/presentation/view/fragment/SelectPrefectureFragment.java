/*
 * Shows the prefecture list for one search mode and forwards the chosen prefecture to that mode's
 * next screen. mTransitionFrom, a tab view id taken from the arguments, is the single key into the
 * four static tables: layout, next fragment class, fragment tag and analytics screen. In the
 * school and map modes the fragment also offers a free-word field, which opens a result list
 * directly and skips the prefecture. Both paths replace the shared fragment_search_properties
 * container and push onto the back stack. The free-word text is copied into mFreeWord during
 * onSaveInstanceState, so it survives recreation.
 */
package com.evnebex.app.presentation.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.common.Colors;
import com.evnebex.app.common.parcel.ItemParcelable;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;
import com.evnebex.app.domain.ga.IGaSendListener;
import com.evnebex.app.domain.ga.Screen;
import com.evnebex.app.presentation.view.component.SearchButtonView;

public class SelectPrefectureFragment extends PrefectureExpandableListFragment implements IGaSendListener {
    public static final String TAG = SelectPrefectureFragment.class.getSimpleName();

    /**
     * Area and rail share a single layout. Because a missing key gives 0 from SparseIntArray.get,
     * a mTransitionFrom value outside these four ids has no layout.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray() {{
        put(R.id.search_properties_by_area, R.layout.fragment_search_properties_by_prefecture);
        put(R.id.search_properties_by_rail, R.layout.fragment_search_properties_by_prefecture);
        put(R.id.search_properties_by_school, R.layout.fragment_search_properties_by_school);
        put(R.id.search_properties_by_map, R.layout.fragment_search_properties_by_map_prefecture);
    }};

    /**
     * The next screen after a prefecture is picked. The map mode leads to the two-tab area/rail
     * switcher.
     */
    public static final SparseArray<String> fragmentClassNames = new SparseArray<String>() {{
        put(R.id.search_properties_by_area, SelectAreaFragment.class.getName());
        put(R.id.search_properties_by_rail, SelectRailFragment.class.getName());
        put(R.id.search_properties_by_school, SchoolInitialFragment.class.getName());
        put(R.id.search_properties_by_map, SelectAreaOrRailForMapFragment.class.getName());
    }};

    public static final SparseArray<String> fragmentTags = new SparseArray<String>() {{
        put(R.id.search_properties_by_area, SelectAreaFragment.TAG);
        put(R.id.search_properties_by_rail, SelectRailFragment.TAG);
        put(R.id.search_properties_by_school, SchoolInitialFragment.TAG);
        put(R.id.search_properties_by_map, SelectAreaOrRailForMapFragment.TAG);
    }};

    /**
     * Used by onGaSent on every resume, so each mode reports under its own screen.
     */
    public static final SparseArray<Screen> screenByTab = new SparseArray<Screen>() {{
        put(R.id.search_properties_by_area, Screen.SEARCH_AREA);
        put(R.id.search_properties_by_rail, Screen.SEARCH_RAIL);
        put(R.id.search_properties_by_school, Screen.SEARCH_SCHOOL);
        put(R.id.search_properties_by_map, Screen.SEARCH_MAP);
    }};

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    public Unbinder unbinder;

    /**
     * A tab view id, not an index. A value of 0 is rejected in onCreate because 0 is also what
     * getInt returns when the key is absent.
     */
    public int mTransitionFrom;
    public int contractStatus;

    public CharSequence mFreeWord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore from instance state
        if (savedInstanceState != null) {
            return;
        }

        Bundle args = getArguments();
        if (args == null) return;

        SearchConditionsParcelable params = args.getParcelable("SearchConditionParcelableKey");
        if (params == null) {
            throw new IllegalArgumentException("SearchConditionParcelable is required.");
        }
        // The condition is held in a parent field. onChildClick and searchByFreeWord later update
        // it in place before passing clones on.
        this.mSearchCondition = params;

        mTransitionFrom = args.getInt("TransitionFromKey", 0);
        if (mTransitionFrom == 0) {
            throw new IllegalArgumentException("Please set Const.TRANSITION_FROM_KEY in an arguments");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout depends on mTransitionFrom, which onCreate sets on a fresh start and the
        // $$Icepick companion restores on recreation.
        return inflater.inflate(layoutIds.get(mTransitionFrom), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contractStatus is set here before onActivityCreated uses it for the toolbar and search
        // button colours.
        this.contractStatus = CommonUtils.getSearchTypeId(mSearchCondition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding waits until the view is available through getView(); the toolbar may be absent from some
        // layouts, hence the null checks below.
        unbinder = ButterKnife.bind(this, getView());

        if (this.toolbar != null) {
            ((TextView)toolbar.findViewById(R.id.toolbar_title)).setText(R.string.title_prefecture);
            this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            this.toolbar.setNavigationOnClickListener(view -> getFragmentManager().popBackStack());
            this.toolbar.setBackgroundResource(Colors.rentColors.get(contractStatus));
        }

        // Only the school and map modes offer free-word search. In the area and rail modes the
        // fragment is a pure prefecture list.
        boolean isSearchByFreeWord = mTransitionFrom == R.id.search_properties_by_school ||
                mTransitionFrom == R.id.search_properties_by_map;

        if (isSearchByFreeWord) {
            EditText freeWordField = getView().findViewById(R.id.common_search_by_free_word);

            // A restored mFreeWord that is non-empty goes back into the field, and the same
            // emptiness test sets the button's initial enabled state below.
            boolean isFreeEmpty = mFreeWord == null || CommonUtils.isEmpty(mFreeWord.toString());
            if (! isFreeEmpty) {
                freeWordField.setText(mFreeWord);
            }

            freeWordField.addTextChangedListener(new FreeWordWatcher(this));

            // Returning false leaves the IME action to its default handling after the search runs.
            freeWordField.setOnEditorActionListener((textView, actionId, keyEvent) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchByFreeWord();
                }
                return false;
            });

            // Consume D-pad navigation keys
            freeWordField.setOnKeyListener((v, keyCode, event) -> {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return true;
                    default:
                        return false;
                }
            });

            SearchButtonView searchButton = getView().findViewById(R.id.common_search_by_free_word_button);

            // Only the school and map modes reach this point, so the else branch is the map title.
            // It replaces the prefecture title set above.
            int titleId;
            if (mTransitionFrom == R.id.search_properties_by_school) {
                titleId = R.string.title_select_school_name;
            } else {
                titleId = R.string.title_map;
            }
            if (this.toolbar != null) {
                ((TextView)toolbar.findViewById(R.id.toolbar_title)).setText(titleId);
            }

            searchButton.setContract(contractStatus);
            searchButton.setEnabled(!isFreeEmpty);
            searchButton.setOnClickListener(view -> searchByFreeWord());

            // Returning false hides the keyboard without consuming the touch, so the list and the
            // other views still receive it.
            getView().setOnTouchListener((view, motionEvent) -> {
                hideKeyboard();
                return false;
            });
        }
    }

    @Override
    public void onDestroyView() {
        // The field is looked up through the activity, and the keyboard is hidden before super
        // tears the view down.
        EditText freeWordField = getActivity().findViewById(R.id.common_search_by_free_word);
        if (freeWordField != null) {
            if (freeWordField.getText() != null)
                hideKeyboard();
        }
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Uses the free-word field's window token to close the soft keyboard, so it depends on that
     * field being present in the activity.
     */
    public final void hideKeyboard() {
        Activity activity = getActivity();
        EditText freeWordField = activity.findViewById(R.id.common_search_by_free_word);
        ((InputMethodManager)activity.getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                freeWordField.getWindowToken(), 0);
    }

    @Override
    public boolean onChildClick(ExpandableListView list, View convertView, int groupPos, int childPos, long id) {
        FragmentActivity activity = getActivity();
        // The chosen positions are stored in parent fields, and the prefecture code is derived
        // from the same group/child pair.
        this.mGroupPosition = groupPos;
        this.mChildPosition = childPos;
        int prefectureId = CommonUtils.getPrefectureCode(activity, groupPos, childPos);
        // The item's first value is the numeric prefecture code and its second is the label the
        // adapter shows for that child.
        ItemParcelable pref = new ItemParcelable(
                String.valueOf(prefectureId),
                String.valueOf(adapter.getChild(groupPos, childPos)));
        mSearchCondition.setPref(pref);

        Bundle args = new Bundle();
        // This fragment's condition is updated in place and a clone goes to the next screen, so
        // later changes there do not flow back here.
        args.putParcelable("SearchConditionParcelableKey", mSearchCondition.clone());
        args.putInt("TransitionFromKey", mTransitionFrom);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        // The target class and tag both come from mTransitionFrom. For example, in the map mode
        // this opens SelectAreaOrRailForMapFragment under its TAG.
        transaction.replace(R.id.fragment_search_properties, Fragment.instantiate(getActivity(), fragmentClassNames.get(mTransitionFrom), args), fragmentTags.get(mTransitionFrom));
        transaction.commit();
        // The replace runs immediately instead of being queued, so the new fragment exists by the
        // time this method returns.
        getFragmentManager().executePendingTransactions();

        return false;
    }

    public final void searchByFreeWord() {
        Activity activity = getActivity();

        EditText editText = activity.findViewById(R.id.common_search_by_free_word);
        // The text is trimmed before both checks. Empty text and text longer than the
        // freeword_maxlength resource both show the hint toast and stop, leaving the condition
        // unchanged.
        String freeWord = CommonUtils.trim(editText.getText().toString());
        int maxLength = getResources().getInteger(R.integer.freeword_maxlength);

        if (CommonUtils.isEmpty(freeWord) || CommonUtils.length(freeWord) > maxLength) {
            CommonUtils.showToast(activity, R.string.common_search_by_free_word_hint);
            return;
        }

        hideKeyboard();

        // A free-word search carries no prefecture or areas, so both are cleared on this
        // fragment's own condition before a clone is sent on.
        this.mSearchCondition.setPref(null);
        this.mSearchCondition.areas = null;

        Bundle args = new Bundle();
        args.putString("FreewordKey", freeWord);
        args.putInt("TransitionFromKey", mTransitionFrom);
        args.putParcelable("SearchConditionParcelableKey", mSearchCondition.clone());

        Fragment fragment = null;
        String tag = null;
        // Only the school and map modes have a result screen. Any other mode leaves fragment null
        // and nothing is committed.
        switch (mTransitionFrom) {
            case R.id.search_properties_by_school:
                fragment = Fragment.instantiate(activity, SchoolListFragment.class.getName(), args);
                tag = SchoolListFragment.TAG;
                break;
            case R.id.search_properties_by_map:
                fragment = Fragment.instantiate(activity, PropertiesInMapFragment.class.getName(), args);
                tag = PropertiesInMapFragment.TAG;
                break;
        }
        if (fragment != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.fragment_search_properties, fragment, tag);
            transaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a screen view each time the fragment resumes, not only on first display.
        onGaSent();
    }

    @Override
    public void onGaSent() {
        CommonUtils.sendScreenView(screenByTab.get(mTransitionFrom), mSearchCondition);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // The text is copied into mFreeWord before super.onSaveInstanceState, so the field holds
        // the current text when state is saved.
        EditText freeWordField = getActivity().findViewById(R.id.common_search_by_free_word);
        if (freeWordField != null) {
            if (freeWordField.getText() != null)
                this.mFreeWord = freeWordField.getText().toString();
        }
        super.onSaveInstanceState(state);
    }

    /**
     * Keeps the search button enabled only while the trimmed text is non-empty. For example, text
     * that trim reduces to nothing gives length 0 and disables the button.
     */
    public static class FreeWordWatcher implements TextWatcher {
        public final SelectPrefectureFragment fragment;

        public FreeWordWatcher(SelectPrefectureFragment target) {
            this.fragment = target;
        }

        @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override public void afterTextChanged(Editable editable) {
            String freeWord = CommonUtils.trim(editable.toString());
            boolean validLength = !CommonUtils.isEmpty(editable.toString())
                    && (CommonUtils.length(freeWord) != 0);
            // No maximum-length check is made here, so over-long text enables the button and
            // searchByFreeWord then rejects it with the toast.
            fragment.getActivity().findViewById(R.id.common_search_by_free_word_button).setEnabled(validLength);
        }
    }
}
