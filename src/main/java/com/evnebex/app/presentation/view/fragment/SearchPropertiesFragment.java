/*
 * Runs the top search screen, where the user picks a contract type from three buttons and then a
 * search method. Picking a method writes that type's code and flag into the shared search
 * condition. It then pushes a prefecture picker, or a station and free-word screen for the by-time
 * method, into the child container with a copy of the condition. onCreate reads the condition from
 * the arguments only on first creation. onActivityCreated restores saved fields and then forces
 * the type selection, so the buttons and arrow icons match mSearchTypeId. The Icepick companion
 * saves and restores mSearchCondition, mSearchTypeId and mSearchFromNews.
 */
package com.evnebex.app.presentation.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.common.Icons;
import com.evnebex.app.common.LinkMovementPropagateMethod;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;
import com.evnebex.app.domain.ga.IGaSendListener;
import com.evnebex.app.domain.ga.Screen;

import icepick.Icepick;

public class SearchPropertiesFragment extends BaseFragment implements IGaSendListener {

    public static final String TAG = SearchPropertiesFragment.class.getSimpleName();

    /**
     * Monthly and short-term both map to "m", so the flag table below is the only thing that tells
     * them apart.
     */
    public static final SparseArray<String> SEARCH_TYPE_CODES = new SparseArray<String>(3) {{
        put(R.id.search_properties_normal_type, "r");
        put(R.id.search_properties_monthly_type, "m");
        put(R.id.search_properties_short_term_type, "m");
    }};

    // Only the short-term search type is flagged with "1".
    public static final SparseArray<String> SEARCH_TYPE_FLAGS = new SparseArray<String>(3) {{
        put(R.id.search_properties_normal_type, "0");
        put(R.id.search_properties_monthly_type, "0");
        put(R.id.search_properties_short_term_type, "1");
    }};

    /**
     * Set in onCreate from the arguments, or to a new empty condition when the arguments hold
     * none; navigateToSearchStep writes the type into it before passing a clone on.
     */
    public SearchConditionsParcelable mSearchCondition;

    /**
     * Starts on the normal type; onCreate() may replace it from the incoming search condition, and a
     * saved state may replace it again.
     */
    public int mSearchTypeId = R.id.search_properties_normal_type;

    /**
     * Saved and restored with the other two fields; a click on a search method resets it to false.
     */
    public boolean mSearchFromNews;

    @BindView(R.id.leop_notification)
    public TextView notification;

    @BindView(R.id.search_properties_select_area)
    public LinearLayout selectArea;

    /**
     * Kept so onDestroyView can release the bound views.
     */
    public Unbinder unbinder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Binding must come first, because notification and selectArea are null until it runs.
        unbinder = ButterKnife.bind(this, view);

        // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24 (N), so
        // older devices use the single-argument form.
        notification.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(getString(R.string.caution_0427_0528),
            Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(getString(R.string.caution_0427_0528)));

        // The movement method passes each tapped link's Uri here; only the authority
        // "notification_link" opens the info page in a browser, and other links do nothing.
        notification.setMovementMethod(new LinkMovementPropagateMethod(uri -> {

            if (uri.getAuthority().equals("notification_link")) {
                Intent intent = new Intent();

                intent.setData(Uri.parse("https://www.rental-homes.example/info/"));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setAction(Intent.ACTION_VIEW);
                getActivity().startActivity(intent);
            }
        }));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Restores the saved fields only on a real re-creation that has not already been restored,
        // so values set in onCreate() are not overwritten twice.
        if (!restored && savedInstanceState != null) {
            Icepick.a(this, savedInstanceState);
        }

        // The force flag is needed here because mSearchTypeId already equals the id, and without
        // it selectSearchType would return before it disables the button and sets the arrows.
        selectSearchType(mSearchTypeId, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // On re-creation the arguments are skipped, so they don't overwrite the state that
        // onActivityCreated restores.
        if (savedInstanceState != null) {
            return;
        }

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        mSearchCondition = bundle.getParcelable("SearchConditionParcelableKey");
        if (mSearchCondition == null) {
            mSearchCondition = new SearchConditionsParcelable();
        } else {
            // The incoming condition decides which type button starts as selected.
            mSearchTypeId = CommonUtils.getSearchTypeId(mSearchCondition);
        }
    }

    /**
     * Stamps the current type onto the condition and opens the next step for the clicked method.
     * For example, with the short-term type selected, contractCode becomes "m" and
     * contractBusiness becomes "1"; with the normal type they become "r" and "0".
     */
    public final void navigateToSearchStep(int id) {

        Bundle bundle = new Bundle();
        mSearchCondition.contractCode = SEARCH_TYPE_CODES.get(mSearchTypeId);
        mSearchCondition.contractBusiness = SEARCH_TYPE_FLAGS.get(mSearchTypeId);
        // A clone is passed so the next screen edits its own copy and not this fragment's
        // condition.
        bundle.putParcelable("SearchConditionParcelableKey", mSearchCondition.clone());

        bundle.putInt("TransitionFromKey", id);

        String tag;
        Fragment fragment;

        // Only by-time goes to StationFreewordFragment; area, rail, map and school all go to
        // SelectPrefectureFragment, with the clicked id passed as TransitionFromKey.
        if (id != R.id.search_properties_by_time) {
            tag = SelectPrefectureFragment.TAG;
            fragment = Fragment.instantiate(getActivity(), SelectPrefectureFragment.class.getName(), bundle);
        } else {
            tag = StationFreewordFragment.TAG;
            fragment = Fragment.instantiate(getActivity(), StationFreewordFragment.class.getName(), bundle);
        }

        FragmentManager manager = getChildFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();
        // Adding to the back stack lets Back return to this screen.
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_search_properties, fragment, tag);
        transaction.commit();
    }

    @OnClick({R.id.search_properties_by_area,
        R.id.search_properties_by_rail,
        R.id.search_properties_by_time,
        R.id.search_properties_by_map,
        R.id.search_properties_by_school})
    public void onSearchByClicked(View v) {

        // Navigation runs first, so the clone passed on still carries the campaign, and only this
        // fragment's copy has it cleared afterwards.
        navigateToSearchStep(v.getId());
        mSearchCondition.campaign = null;
        mSearchFromNews = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // A TOP screen view is sent each time the page becomes visible, not when it is hidden.
            CommonUtils.sendScreenView(Screen.TOP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_search_properties, container, false);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Marks a type as selected by disabling its button, re-enables the previously selected one,
     * sets every area arrow to the new type's icon, and records the id. For example, going from
     * normal to monthly with force false disables monthly and enables normal. With force true and
     * the same id, the button is only disabled.
     */
    public final void selectSearchType(int id, boolean force) {

        if (!force && mSearchTypeId == id) {
            return;
        }

        // With no Activity, nothing changes, and mSearchTypeId keeps its old value.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        View searchType = activity.findViewById(id);
        if (searchType != null) {
            searchType.setEnabled(false);
        }

        // The old button is re-enabled only when it differs from the new one, or the button just
        // disabled would be turned back on.
        if (mSearchTypeId != id) {
            searchType = activity.findViewById(mSearchTypeId);
            if (searchType != null) {
                searchType.setEnabled(true);
            }
        }

        // Show the arrow icon matching the selected search type on every area entry.
        for (Integer areaItemId : Icons.searchFilterIds) {
            // Each id in Icons.searchFilterIds must name a child of selectArea that holds an
            // R.id.arrow ImageView, and typeArrowIcons needs an entry for every type id.
            ImageView view = selectArea.findViewById(areaItemId).findViewById(R.id.arrow);
            view.setImageResource(Icons.typeArrowIcons.get(id));
        }

        // The id is stored last because the comparison above must still see the previous id.
        mSearchTypeId = id;
    }

    @Override
    public void onGaSent() {

        CommonUtils.sendScreenView(Screen.TOP);
    }

    @OnClick({R.id.search_properties_normal_type, R.id.search_properties_monthly_type, R.id.search_properties_short_term_type})
    public void onSearchTypeChangeClicked(View v) {

        // Force is false, so tapping the type that is already selected does nothing.
        selectSearchType(v.getId(), false);
    }
}
