/*
 * Shows the station free-word search screen, which also offers a button that leads to searching by
 * school commute time. On first creation the search condition comes from the fragment arguments.
 * onViewCreated binds the views and colours the toolbar and buttons by the search-type index.
 * searchByFreeWord checks the typed word, clears the prefecture and areas, and replaces this
 * fragment with StationFreewordListFragment. mSearchCondition, mFreeWord and mStationList are the
 * fields that StationFreewordFragment$$Icepick saves and restores.
 */
package com.evnebex.app.presentation.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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

import java.util.ArrayList;

public class StationFreewordFragment extends BaseFragment implements IGaSendListener {
    public static final String TAG = StationFreewordFragment.class.getSimpleName();

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.common_search_by_free_word)
    public EditText freeWord;

    @BindView(R.id.common_search_by_free_word_button)
    public SearchButtonView freeWordButton;

    @BindView(R.id.common_search_by_school_time)
    public SearchButtonView moveToSchoolButton;

    /**
     * Read by onViewCreated, searchByFreeWord, onGaSent and the school-time button in the binding.
     */
    public SearchConditionsParcelable mSearchCondition;
    /**
     * Holds the trimmed word from the last search attempt, or the raw field text captured in
     * onSaveInstanceState. It is put back into the field when the view is recreated.
     */
    public String mFreeWord;
    public ArrayList<ItemParcelable> mStationList;
    public Unbinder unbinder;
    /**
     * Set on every onViewCreated from the search condition, and used as an index into the colour
     * and background lists.
     */
    public int colorIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_search_properties_station_freeword, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This runs before binding because it picks the toolbar and button backgrounds. It indexes
        // both Colors.rentColors and SearchButtonView.contractBackgrounds, so those lists must cover
        // the same index range.
        colorIndex = CommonUtils.getSearchTypeId(mSearchCondition);

        // Views are bound here and unbound in onDestroyView(). Any view field read before this line is null.
        unbinder = ButterKnife.bind(this, view);

        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_select_commute);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The back arrow pops the back stack, returning to the fragment that added this one.
        toolbar.setNavigationOnClickListener(v -> getFragmentManager().popBackStack());
        toolbar.setBackgroundResource(Colors.rentColors.get(colorIndex));

        // The search button starts disabled when no word was kept. The binding's text watcher
        // re-enables it as the user types.
        boolean isEmpty = CommonUtils.isEmpty(mFreeWord);
        if (!isEmpty) {
            freeWord.setText(mFreeWord);
        }
        // Swallow D-pad keys in the free word field
        freeWord.setOnKeyListener((v, keyCode, event) -> {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Returning true consumes the event, so focus never leaves the field by D-pad.
                    return true;
            }
            // All other keys fall through to the field's normal handling.
            return false;
        });

        freeWordButton.setBackgroundResource(SearchButtonView.contractBackgrounds.get(colorIndex));
        // Only the left drawable is set; the zeros leave the top, right and bottom empty.
        freeWordButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.button_icon_search_stateful, 0, 0, 0);
        freeWordButton.invalidate();
        freeWordButton.setEnabled(!isEmpty);

        moveToSchoolButton.setBackgroundResource(SearchButtonView.contractBackgrounds.get(colorIndex));
        moveToSchoolButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.button_icon_search_stateful, 0, 0, 0);
        moveToSchoolButton.invalidate();

        // Returning false hides the keyboard without stopping the touch from reaching its normal
        // handling.
        view.setOnTouchListener((v, event) -> {
            hideKeyboard();
            return false;
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only on first creation; on recreation the saved state supplies
        // mSearchCondition instead.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                return;
            }

            mSearchCondition = bundle.getParcelable("SearchConditionParcelableKey");
            // Arguments that lack the condition fail fast here rather than later, when the
            // condition is used.
            if (mSearchCondition == null) {
                throw new IllegalArgumentException("SearchCondition object is required.");
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Restore saved fields unless the state was already restored
        super.onActivityCreated(savedInstanceState);
    }

    public final void searchByFreeWord() {
        // The trimmed text is stored even when the checks below reject it.
        mFreeWord = CommonUtils.trim(freeWord.getText().toString());
        // Input is rejected, with the hint shown, when this check fails or when CommonUtils.a
        // of it exceeds the freeword_maxlength integer resource.
        if (CommonUtils.isEmpty(mFreeWord) || CommonUtils.length(mFreeWord) > getResources().getInteger(R.integer.freeword_maxlength)) {
            CommonUtils.showToast(getActivity(), R.string.common_search_by_free_word_hint);
            return;
        }

        hideKeyboard();

        // These are cleared on this fragment's own condition before it is cloned, so the cleared
        // prefecture and areas remain if the user navigates back.
        mSearchCondition.setPref(null);
        mSearchCondition.areas = null;

        Bundle bundle = new Bundle();
        bundle.putString("FreewordKey", mFreeWord);
        // Tells the list fragment that it was opened from the time-search flow.
        bundle.putInt("TransitionFromKey", R.id.search_properties_by_time);
        bundle.putParcelable("SearchConditionParcelableKey", mSearchCondition.clone());

        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Putting the transaction on the back stack lets Back return to this screen with its
        // state.
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_search_properties,
                Fragment.instantiate(getActivity(), StationFreewordListFragment.class.getName(), bundle),
                StationFreewordListFragment.TAG);
        transaction.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // freeWord is null once onDestroyView has unbound the views. In that case the previously
        // kept mFreeWord is saved unchanged.
        if (freeWord != null && freeWord.getText() != null) {
            mFreeWord = freeWord.getText().toString();
        }
        super.onSaveInstanceState(outState);
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs freeWord to be bound, because the window token comes from that view.
        imm.hideSoftInputFromWindow(freeWord.getWindowToken(), 0);
    }

    @Override
    public void onDestroyView() {
        // Runs before unbind because hideKeyboard reads the freeWord field, which unbind sets to
        // null.
        hideKeyboard();
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen view is reported on every resume, not only on first display.
        onGaSent();
    }

    @Override
    public void onGaSent() {
        CommonUtils.sendScreenView(Screen.SEARCH_TIME_INDEX, mSearchCondition);
    }
}
