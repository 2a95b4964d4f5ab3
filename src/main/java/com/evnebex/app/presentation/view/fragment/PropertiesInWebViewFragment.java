/*
 * Shows property search results in a WebView and turns the page's links into app screens. onCreate
 * reads the search condition and origin from the arguments. onViewCreated binds the views and sets
 * up the toolbar. onActivityCreated then loads the result URL, or restores WebView history from
 * mSavedState or the saved bundle, or shows the error view when offline. PropertiesWebViewClient
 * opens detail or route fragments, saves a favorite, or opens the sort dialog, whose list onItems
 * fills. mSavedState is shared state: history is saved into it before another fragment replaces
 * this one, and restored when the view is rebuilt.
 */
package com.evnebex.app.presentation.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.common.Colors;
import com.evnebex.app.common.network.NetworkObserver;
import com.evnebex.app.common.parcel.AreaListParcelable;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;
import com.evnebex.app.domain.ga.Screen;
import com.evnebex.app.presentation.Leopalace;
import com.evnebex.app.presentation.view.activity.MainActivity;
import com.evnebex.app.presentation.view.component.BaseWebView;
import com.evnebex.app.presentation.view.impl.IBackPressed;

import icepick.Icepick;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * IBackPressed lets the host send the back key here, and CustomDialogFragment.Items lets the sort
 * dialog ask this fragment to fill its list.
 */
public class PropertiesInWebViewFragment extends BaseFragment implements IBackPressed, CustomDialogFragment.Items {
    public static final String TAG = PropertiesInWebViewFragment.class.getSimpleName();
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.web_view)
    public WebView webView;

    /**
     * Required; it builds the result URL, picks the color and sort tables, and is passed on to
     * later screens.
     */
    public SearchConditionsParcelable mSearchCondition;

    public AreaListParcelable mCityList;

    /**
     * Id of the view the search started from. It is compared with R.id values to choose the
     * back-stack target and the fragment container; onCreate rejects 0.
     */
    public int mTransitionFrom;

    /**
     * Position in the sort dialog's list, not a sort key; -1 means no sort has been chosen yet, so
     * no row starts checked.
     */
    public int mSelectedSort = -1;

    @BindView(R.id.common_progress_container)
    public View progressContainer;

    @BindView(R.id.common_failed_container)
    public View errorContainer;

    /**
     * Index into Colors.rentColors, derived from the search condition in onViewCreated.
     */
    public int colorIndex;

    /**
     * Holds WebView history while this fragment sits on the back stack: saveState fills it before
     * a replace, and restoreState reads it when the view is rebuilt.
     */
    public Bundle mSavedState;
    
    /**
     * Set in onViewCreated and released in onDestroyView.
     */
    public Unbinder unbinder;

    /*
     * ビューからのイベントを画面遷移のGAイベントに変換
     */
    static {
        new SparseArray<Screen>() {{
            put(R.id.search_properties_by_area, Screen.SEARCH_AREA_RESULT);
            put(R.id.search_properties_by_rail, Screen.SEARCH_RAIL_RESULT);
            put(R.id.search_properties_station, Screen.SEARCH_TIME_RESULT);
            put(R.id.search_properties_school, Screen.SEARCH_TIME_RESULT);
            put(R.id.search_properties_by_school, Screen.SEARCH_SCHOOL_RESULT);
        }};
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, so webView is null until the next onViewCreated;
        // onSaveInstanceState checks for that.
        unbinder.unbind();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation, onActivityCreated restores the fields from the saved bundle, so the
        // arguments are not read again.
        if (savedInstanceState != null) {
            return;
        }

        Bundle extras = getArguments();
        if (extras == null) {
            return;
        }

        mSearchCondition = extras.getParcelable("SearchConditionParcelableKey");
        mTransitionFrom = extras.getInt("TransitionFromKey");
        // A missing condition or a zero origin id stops creation at once, because later steps
        // dereference and compare them.
        if (mSearchCondition == null)
            throw new RuntimeException("SearchCondition object is required.");

        if (mTransitionFrom == 0)
            throw new RuntimeException("Transition from is required.");

        // Only an area search carries a city list; for other origins mCityList stays null and is
        // passed on as null.
        if (mTransitionFrom == R.id.search_properties_by_area) {
            mCityList = extras.getParcelable("CityListParcelableKey");
        }
        
    }

    @Override
    public boolean handleBackPress() {
        // With history, back walks the WebView, except on a first page that has no sort parameter.
        // There, as with no history, the fragment is popped. For example, page=2 goes back one
        // page, while page=1 (or no page) with no sort or sort_select leaves the screen.
        if (webView.canGoBack()) {
            Uri uri = Uri.parse(webView.getUrl());
            String page = uri.getQueryParameter("page");
            String sort = uri.getQueryParameter("sort");
            String sortSelect = uri.getQueryParameter("sort_select");

            if ((page == null || page.equals("1")) && sort == null && sortSelect == null) {
                return getFragmentManager().popBackStackImmediate();
            }

            webView.goBack();
            return true;
        }
        return getFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores the saved fields only when the restored flag is not already set.
        if (!restored && savedInstanceState != null) {
            Icepick.a(this, savedInstanceState);
        }

        FragmentActivity activity = getActivity();
        // JavaScript must be on for the page to run and for the changedOrder call made from the
        // sort dialog.
        webView.getSettings().setJavaScriptEnabled(true);
        // The client gets the origin id so it picks the same container as the toolbar menu does.
        webView.setWebViewClient(new PropertiesWebViewClient(activity, getFragmentManager(), progressContainer, errorContainer, mTransitionFrom));
        BaseWebView.setupWebView(webView, activity);

        FragmentActivity fa = getActivity();
        if (fa == null) return;

        // The host must be MainActivity; without an observer the device is treated as offline.
        NetworkObserver networkObserver = ((MainActivity) fa).networkObserver;
        boolean connected = networkObserver != null && networkObserver.connected;
        if (connected) {
            if (savedInstanceState == null) {
                // mSavedState is null only on the first display of this instance. Creating it here
                // gives the later saveState calls in the menu and link handlers a bundle to write
                // to.
                if (mSavedState == null) {
                    mSavedState = new Bundle();

                    /* WebView 表示開始 */
                    StringBuilder sb = new StringBuilder("https://sp.rental-homes.example/m/app/sp/search/result/flatappIndex");
                    // The URL is the result page address, followed by the condition's query string
                    // and a uuid parameter carrying the Android id.
                    sb.append(mSearchCondition.toQueryString());
                    /* ANDROID UIDを追加 */
                    sb.append('&').append("uuid")
                            .append('=').append(Leopalace.instance.getAndroidId());

                    webView.loadUrl(sb.toString(),new HashMap<>());
                } else {
                    // Back from the back stack, the view is new but this instance kept
                    // mSavedState. The history saved before leaving is reloaded instead of the
                    // first page.
                    webView.restoreState(mSavedState);
                }
            } else {
                // After recreation, the WebView state is in the same bundle that
                // onSaveInstanceState wrote into.
                webView.restoreState(savedInstanceState);
            }
        } else {
            // Offline, nothing is loaded and only the error container shows.
            errorContainer.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        /* Color Scheme */
        colorIndex = CommonUtils.getSearchTypeId(mSearchCondition);

        unbinder = ButterKnife.bind(this, view);

        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.title_properties_list);
        toolbar.setBackgroundResource(Colors.rentColors.get(colorIndex));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // For an area or rail search, the back arrow pops everything up to and including the
        // selection screen's entry named by its TAG. Other origins pop one entry.
        toolbar.setNavigationOnClickListener(v -> {
            String backStackName;
            switch (mTransitionFrom) {
                case R.id.search_properties_by_area:
                    backStackName = SelectAreaFragment.TAG;
                    break;
                case R.id.search_properties_by_rail:
                    backStackName = SelectRailFragment.TAG;
                    break;
                default:
                    backStackName = "";
                    break;
            }

            FragmentManager fm = getFragmentManager();
            if (fm == null) return;

            // 検索条件を表示したら、そこまでポップ
            if (!backStackName.isEmpty()) {
                fm.popBackStack(backStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                fm.popBackStack();
            }
        });

        toolbar.inflateMenu(R.menu.menu_properties_in_web_view);
        toolbar.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.change_search_condition:
                    // Saves history first, so coming back restores the current results page.
                    webView.saveState(mSavedState);

                    Bundle args = new Bundle();
                    args.putParcelable("SearchConditionParcelableKey", mSearchCondition.clone());
                    args.putParcelable("CityListParcelableKey", mCityList);
                    args.putInt("TransitionFromKey", mTransitionFrom);

                    // A search started from a saved condition lives in the favorites container, so
                    // the condition screen replaces that container instead.
                    int id = R.id.fragment_search_properties;
                    if (mTransitionFrom == R.id.search_properties_from_saved_condition) {
                        id = R.id.fragment_favorite_search_conditions;
                    }

                    FragmentManager fm = getFragmentManager();
                    if (fm != null) {
                        FragmentTransaction ft = fm.beginTransaction();
                        // Slide animations run only on enter and exit; the pop animations are 0,
                        // so going back is not animated.
                        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, 0, 0);
                        Fragment fragment = Fragment.instantiate(getActivity(), SearchPropertiesConditionsFragment.class.getName(), args);
                        ft.addToBackStack(null);
                        ft.replace(id, fragment, null);
                        ft.commit();
                    }

                    return true;
            }

            // Other menu items are not consumed.
            return false;
        });
    }

    @Override
    public void onItems(Dialog dialog, ListView lv, int requestCode, Bundle args) {
        // isRentSearch picks the key and label tables, and the row at mSelectedSort starts
        // checked.
        Context context = requireActivity();
        Resources res = getResources();

        lv.setDivider(ContextCompat.getDrawable(context, R.drawable.custom_list_row_divider));
        // The cast applies to density before doubling, so a density of 2.75 gives 2 * 2 = 4
        // pixels.
        lv.setDividerHeight((int)res.getDisplayMetrics().density * 2);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setAdapter(
                new PropertiesSortArrayAdapter(
                        context,
                        mSearchCondition.isRentSearch() ? SortNormal.sortKeys : SortMonthlyOrBusiness.sortKeys,
                        mSearchCondition.isRentSearch() ? SortNormal.sortLabels : SortMonthlyOrBusiness.sortLabels,
                        mSelectedSort
                )
        );
        lv.setItemChecked(mSelectedSort, true);
        // A tap closes the dialog. Only for a new position does it store the position and call the
        // page's changedOrder with the key at that position. In a rent search, position 0 sends
        // javascript:changedOrder(1);.
        lv.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();

            ArrayList<Integer> sortKeys = mSearchCondition.isRentSearch() ? SortNormal.sortKeys : SortMonthlyOrBusiness.sortKeys;
            if (mSelectedSort != position) {
                mSelectedSort = position;
                /* Call JS Api */
                webView.loadUrl(String.format("javascript:changedOrder(%s);", sortKeys.get(position)));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_properties_webview, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // webView is null once onDestroyView has unbound it, for example when a fragment on the
        // back stack is saved.
        if (webView != null) {
            // Writes WebView history into the same bundle as this fragment's saved fields.
            webView.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Decides for each link whether the WebView loads it: true keeps the WebView on its page,
     * false lets it load. As an inner class it reads mSearchCondition and webView and writes
     * mSavedState.
     */
    public class PropertiesWebViewClient extends BaseWebView.BaseWebViewClient {

        public int transitionFrom;

        public PropertiesWebViewClient(Context context, FragmentManager fragmentManager, View progressContainer, View errorContainer, int transitionFrom) {
            super(context, fragmentManager, progressContainer, errorContainer);
            this.transitionFrom = transitionFrom;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The base client gets the first say, and once its error flag is set every further
            // link is blocked.
            if (super.shouldOverrideUrlLoading(view, url)) {
                return true;
            }

            if (hasError) return true;

            Uri uri = Uri.parse(url);

            // The add-favorite link saves the current condition instead of navigating.
            if (url.equalsIgnoreCase("addfavorite://addFavorite")) {
                new CommonUtils.SaveFavoriteSearchConditionTask(PropertiesInWebViewFragment.this, mSearchCondition).execute();
                return true;
            } else {

                Bundle args = new Bundle();
                String classPath = null;
                int id = R.id.fragment_search_properties;

                if (transitionFrom == R.id.search_properties_from_saved_condition) {
                    id = R.id.fragment_favorite_search_conditions;
                }

                String tag = null;
                // the detail screen consumes the URL, the route screen lets the WebView load it too
                boolean handled = true;

                // Links are matched by path prefix against the detail and route page addresses, so
                // query parameters do not affect the match.
                if (uri.getPath().startsWith(Uri.parse("https://sp.rental-homes.example/m/app/sp/detail/newappIndex").getPath())
                        || uri.getPath().startsWith(Uri.parse("https://sp.rental-homes.example/m/app/sp/detail/flatappIndex").getPath())) {
                    tag = PropertyDetailFragment.TAG;
                    classPath = PropertyDetailFragment.class.getName();
                    args.putParcelable("PropertyDetailUrlKey", uri);
                } else if (uri.getPath().startsWith(Uri.parse("https://sp.rental-homes.example/m/app/sp/search/result/flatappRoute").getPath())) {
                    tag = PropertyRouteFragment.TAG;
                    classPath = PropertyRouteFragment.class.getName();
                    args.putParcelable("PropertyRouteUriKey", uri);
                    args.putParcelable("SearchConditionParcelableKey", mSearchCondition);
                    // Returning false at the end lets the WebView load the route link too,
                    // alongside the new screen.
                    handled = false;
                } else if (uri.toString().startsWith("changeorder://changeorder")) {
                    // The change-order link opens the sort dialog with this fragment as target and
                    // request code 1; the dialog calls onItems to fill its list.
                    new CustomDialogFragment.Builder()
                            .setRequestCode(1)
                            .setTarget(PropertiesInWebViewFragment.this)
                            .setLayoutResourceId(R.layout.custom_list_dialog)
                            .setItems(true)
                            .build()
                            .show(fragmentManager, "SortDialogTag");

                    return true;
                } else {
                    // Any other link loads in the WebView as usual.
                    return false;
                }

                // Saves history before the replace, so returning to this fragment restores the
                // current page.
                webView.saveState(mSavedState);

                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.addToBackStack(null);

                Fragment fragment = Fragment.instantiate(context, classPath, args);
                ft.replace(id, fragment, tag);
                ft.commit();

                return handled;
            }
        }
    }

    /**
     * Sort tables for non-rent searches. sortKeys gives the display order, and sortLabels maps
     * each key to its label string. Every key in sortKeys needs an entry in sortLabels for the
     * adapter to find its label.
     */
    public static class SortMonthlyOrBusiness {

        public static ArrayList<Integer> sortKeys = new ArrayList<Integer>() {{
            add(3);  // 賃料（管理費・共益費）が安い順
            add(4);  // 賃料（管理費・共益費）が高い順
            add(6);  // 専有面積が広い順
            add(5);  // 専有面積が狭い順
            add(8);  // 間取り順
            add(10); // 駅近い順
            add(13); // 時間が近い順
            add(14); // 時間が遠い順
            add(11); // 所在地順
            add(16); // 築年が新しい順
            add(15); // 築年が古い順
        }};

        public static SparseIntArray sortLabels = new SparseIntArray() {{
            put(3, R.string.sort_rent_m_b_low);
            put(4, R.string.sort_rent_m_b_high);
            put(6, R.string.sort_size_big);
            put(5, R.string.sort_size_small);
            put(8, R.string.sort_layout);
            put(10, R.string.sort_station);
            put(13, R.string.sort_time_near);
            put(14, R.string.sort_time_far);
            put(11, R.string.sort_address);
            put(16, R.string.sort_age_new);
            put(15, R.string.sort_age_old);
        }};

    }

    /**
     * Sort tables for rent searches; they differ from SortMonthlyOrBusiness only in the first two
     * keys, 1 and 2 instead of 3 and 4.
     */
    public static class SortNormal {

        public static ArrayList<Integer> sortKeys = new ArrayList<Integer>() {{
            add(1); // 賃料（管理費込）が安い順
            add(2); // 賃料（管理費込）が高い順
            add(6);  // 専有面積が広い順
            add(5);  // 専有面積が狭い順
            add(8);  // 間取り順
            add(10); // 駅近い順
            add(13); // 時間が近い順
            add(14); // 時間が遠い順
            add(11); // 所在地順
            add(16); // 築年が新しい順
            add(15); // 築年が古い順
        }};

        public static SparseIntArray sortLabels = new SparseIntArray() {{
            put(1, R.string.sort_rent_low);
            put(2, R.string.sort_rent_high);
            put(6, R.string.sort_size_big);
            put(5, R.string.sort_size_small);
            put(8, R.string.sort_layout);
            put(10, R.string.sort_station);
            put(13, R.string.sort_time_near);
            put(14, R.string.sort_time_far);
            put(11, R.string.sort_address);
            put(16, R.string.sort_age_new);
            put(15, R.string.sort_age_old);
        }};

    }

    /**
     * Lists the sort labels in sortKeys order and marks the row at the given position as checked
     * and selected.
     */
    public static class PropertiesSortArrayAdapter extends ArrayAdapter<String> {

        public int selectedPosition;

        public PropertiesSortArrayAdapter(Context context, ArrayList<Integer> sortKeys, SparseIntArray sortLabels, int currentPosition) {
            super(context, android.R.layout.simple_list_item_single_choice);
            // Fixed at construction; each onItems call builds a new adapter from the current
            // mSelectedSort.
            selectedPosition = currentPosition;

            Resources res = context.getResources();
            for (int i = 0, sz = sortKeys.size(); i < sz; i++) {
                // Row i shows the string whose resource id sortLabels holds for sortKeys[i]; in
                // the rent tables, row 0 uses key 1 and R.string.sort_rent_low.
                add(res.getString(sortLabels.get(sortKeys.get(i))));
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast relies on the single-choice row layout, whose root view is a
            // CheckedTextView.
            CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
            view.setText(getItem(position));
            /* 現在選択しているソート順の場合は予めチェックを入れておく */
            view.setChecked(position == selectedPosition);
            view.setSelected(position == selectedPosition);
            return view;
        }

    }

}
