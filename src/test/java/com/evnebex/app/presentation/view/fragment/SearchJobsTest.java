package com.evnebex.app.presentation.view.fragment;

import static com.evnebex.app.AppTestSupport.click;
import static com.evnebex.app.AppTestSupport.get;
import static com.evnebex.app.AppTestSupport.idle;
import static com.evnebex.app.AppTestSupport.idleUntil;
import static com.evnebex.app.AppTestSupport.searchPage;
import static com.evnebex.app.AppTestSupport.startMain;
import static com.evnebex.app.AppTestSupport.texts;
import static com.evnebex.app.AppTestSupport.top;
import static com.evnebex.app.AppTestSupport.typeFreeWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evnebex.app.R;
import com.evnebex.app.common.parcel.ItemParcelable;
import com.evnebex.app.common.parcel.LineParcelable;
import com.evnebex.app.common.parcel.SearchConditionsFromUrlParcelable;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;
import com.evnebex.app.presentation.view.activity.MainActivity;
import com.evnebex.app.presentation.view.adapter.RailExpandableListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.AppServer;

/** Each search job from the search home (tab 0, page 0) to what it ends in, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /**
     * Every request of the app here carries this uuid; the area search checks it in the result
     * URL.
     */
    static final String UUID = "search-jobs";

    MainActivity main;
    SearchPropertiesFragment home;

    /**
     * A fresh activity for each test. home is page 0 of the search tab.
     */
    @Before
    public void start() {
        main = startMain(UUID);
        idle();
        home = (SearchPropertiesFragment) searchPage(main);
    }

    /** Contract types recolour the home and go into the condition; each method opens its first step; the notice opens the browser. */
    @Test
    public void searchHome() throws Exception {
        View shortTerm = home.getView().findViewById(R.id.search_properties_short_term_type);
        // The chosen contract type disables its own button and re-enables the other.
        click(shortTerm);
        assertFalse(shortTerm.isEnabled());
        assertTrue(home.getView().findViewById(R.id.search_properties_normal_type).isEnabled());
        for (int id : new int[] {R.id.search_properties_by_area, R.id.search_properties_by_rail,
                R.id.search_properties_by_school, R.id.search_properties_by_map, R.id.search_properties_by_time}) {
            click(home.getView().findViewById(id));
            // Commute time begins with a station keyword; every other method begins with a
            // prefecture.
            Class<? extends Fragment> first = id == R.id.search_properties_by_time ? StationFreewordFragment.class : SelectPrefectureFragment.class;
            Fragment step = top(home, first);
            // Each first step records under TransitionFromKey which home button opened it.
            assertEquals(id, step.getArguments().getInt("TransitionFromKey"));
            // Back returns to the home, so the next button is tapped there.
            main.onBackPressed();
            idle();
        }
        // After the loop, the short-term choice still stands in the condition.
        assertEquals("m", home.mSearchCondition.contractCode);
        assertEquals("1", home.mSearchCondition.contractBusiness);

        TextView notice = home.notification;
        // An ACTION_UP just inside the padding lands on the start of the text. The test relies on
        // the notice's link beginning there.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                notice.getTotalPaddingLeft() + 2, notice.getTotalPaddingTop() + 2, 0);
        notice.getMovementMethod().onTouchEvent(notice, (Spannable) notice.getText(), up);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.rental-homes.example/info/", browser.getDataString());
    }

    /** By area: Tokyo's cities from the server, several picked, Clear, Search -> the result URL. */
    @Test
    public void areaSearch() throws Exception {
        SelectAreaFragment area = openArea();
        assertEquals(Arrays.asList("新宿区", "品川区", "世田谷区", "渋谷区", "千代田区", "八王子市", "三鷹市"), rows(area.listView));
        tapRow(area.listView, "新宿区");
        tapRow(area.listView, "渋谷区");
        // Clear empties the chosen areas, and picking again after it must still work.
        click(area.clearCondition);
        assertTrue(area.mSearchCondition.getArea().isEmpty());
        tapRow(area.listView, "新宿区");
        tapRow(area.listView, "渋谷区");
        click(area.search);
        Uri url = resultUrl();
        assertEquals("13", url.getQueryParameter("pref"));
        // The chosen areas go out comma-joined in one parameter.
        assertEquals("13104,13113", url.getQueryParameter("area"));
        assertEquals(UUID, url.getQueryParameter("uuid"));
    }

    /** By rail: companies, lines and stations from the server; a line and a station ticked; Search -> the result URL. */
    @Test
    public void railSearch() throws Exception {
        click(home.getView().findViewById(R.id.search_properties_by_rail));
        tapChild(top(home, SelectPrefectureFragment.class).listView, "東京都");
        SelectRailFragment rail = top(home, SelectRailFragment.class);
        idleUntil(() -> rail.adapter != null);
        RailExpandableListAdapter adapter = (RailExpandableListAdapter) rail.adapter;
        assertEquals("JR東日本", texts(adapter.getGroupView(0, false, null, rail.listView)).get(0));
        // Groups mix companies and lines, hence the lookup by line name.
        int yamanote = group(adapter, "山手線"), chuo = group(adapter, "中央線");
        ((CheckBox) adapter.getGroupView(yamanote, false, null, rail.listView)
                .findViewById(R.id.expandable_list_row_rail_line_checkbox)).performClick();
        rail.listView.expandGroup(chuo);
        // Picking one station of 中央線 also puts that line into the line parameter, as the asserts
        // below show.
        adapter.getChildView(chuo, 1, false, null, rail.listView).performClick();
        idle();
        click(rail.search);
        Uri url = resultUrl();
        // Sorted, so the test does not depend on the order within the comma list.
        assertEquals(Arrays.asList("11", "12"), sorted(url.getQueryParameter("line")));
        assertTrue(sorted(url.getQueryParameter("station")).containsAll(Arrays.asList("1101", "1102", "1202")));
    }

    /** Commute time: station keyword -> matching stations -> station and minutes -> results with time_*. */
    @Test
    public void commuteTimeSearch() throws Exception {
        click(home.getView().findViewById(R.id.search_properties_by_time));
        StationFreewordFragment keyword = top(home, StationFreewordFragment.class);
        // "川" matches both 品川 and 川崎.
        keyword.freeWord.setText("川");
        click(keyword.freeWordButton);
        StationFreewordListFragment stations = top(home, StationFreewordListFragment.class);
        idleUntil(() -> stations.mAdapter != null);
        assertEquals(Arrays.asList("品川", "川崎"), rows(stations.listView));
        tapRow(stations.listView, "川崎");
        SpecifyTimeFragment time = top(home, SpecifyTimeFragment.class);
        // The step opens with the tapped station selected. Selecting 0 then switches to 品川.
        assertEquals(1, time.selectListItemSpinner.getSelectedItemPosition());
        // Time position 4 gives time_max 30 below.
        time.selectTimeSpinner.setSelection(4);
        idle();
        time.selectListItemSpinner.setSelection(0);
        idle();
        click(time.search);
        resultUrl();
        main.onBackPressed();
        click(top(home, SpecifyTimeFragment.class).search); // back on this step, the chosen station and time stand
        Uri url = resultUrl();
        assertEquals("30", url.getQueryParameter("time_max"));
        assertEquals("1103", url.getQueryParameter("time_ekicd"));
        assertEquals("品川", url.getQueryParameter("time_name"));
        // A commute search sends no station parameter.
        assertNull(url.getQueryParameter("station"));
    }

    /** School: only available initials enabled -> schools -> "select time" (the school's stations) or "search nearby". */
    @Test
    public void schoolSearch() throws Exception {
        click(home.getView().findViewById(R.id.search_properties_by_school));
        tapChild(top(home, SelectPrefectureFragment.class).listView, "東京都");
        SchoolInitialFragment initials = top(home, SchoolInitialFragment.class);
        // More than one child means the initials have been laid out.
        idleUntil(() -> initials.schoolInitial.getChildCount() > 1);
        List<TextView> enabled = new ArrayList<>();
        // Every enabled TextView under the grid counts. Matching mAvailableInitials means the
        // other initials are disabled.
        cells(initials.schoolInitial, enabled);
        List<String> kana = new ArrayList<>();
        for (TextView cell : enabled) {
            kana.add(cell.getText().toString());
        }
        assertEquals(initials.mAvailableInitials.size(), enabled.size());
        assertTrue(kana.containsAll(Arrays.asList("わ", "け", "と", "こ")));
        click(enabled.get(kana.indexOf("わ")));

        SchoolListFragment schools = top(home, SchoolListFragment.class);
        idleUntil(() -> schools.mAdapter != null);
        assertEquals("早稲田大学", texts(schools.mAdapter.getView(0, null, schools.listView)).get(0));
        click(schools.mAdapter.getView(0, null, schools.listView).findViewById(R.id.list_row_school_select_time));
        SpecifyTimeFragment time = top(home, SpecifyTimeFragment.class);
        idleUntil(() -> time.selectListItemSpinner.getAdapter() != null);
        assertEquals("新宿", ((SpecifyTimeFragment.StationSpinnerAdapter) time.selectListItemSpinner.getAdapter()).getItem(0).name);
        click(time.search);
        assertEquals("1101", resultUrl().getQueryParameter("time_ekicd"));

        // Back twice: results, then the time step, leaving the school list on top.
        main.onBackPressed();
        main.onBackPressed();
        SchoolListFragment again = top(home, SchoolListFragment.class);
        idleUntil(() -> again.mAdapter != null && again.mAdapter.getCount() > 0);
        click(again.mAdapter.getView(0, null, again.listView).findViewById(R.id.list_row_school_search_nearby));
        Uri url = resultUrl();
        assertEquals("早稲田大学", url.getQueryParameter("facility_name"));
        // Search nearby sends the school's name with a scope of 2000.
        assertEquals("2000", url.getQueryParameter("facility_scope"));
    }

    /** A school list restored from its saved state shows its schools and title again. */
    @Test
    public void schoolListRestored() throws Exception {
        SchoolListFragment schools = schoolsFor("大学");
        String title = schools.selectSchoolListTitle.getText().toString();
        SchoolListFragment again = restored(schools);
        assertEquals(schools.mAdapter.getCount(), again.mAdapter.getCount());
        assertEquals(title, again.selectSchoolListTitle.getText().toString());
    }

    /** Prefecture free word (school): the keyword's schools are listed. */
    @Test
    public void schoolFreeWord() throws Exception {
        SchoolListFragment schools = schoolsFor("大学");
        assertTrue(schools.mAdapter.getCount() >= 5);
        assertEquals("大学", schools.mFreeWord);
    }

    /** Results: sort dialog, save condition, detail and route links, Back to the step it came from. */
    @Test
    public void results() throws Exception {
        searchShinjuku();
        // top(home) without a class returns whatever is on top.
        PropertiesInWebViewFragment results = (PropertiesInWebViewFragment) top(home);
        PropertiesInWebViewFragment.PropertiesWebViewClient client =
                (PropertiesInWebViewFragment.PropertiesWebViewClient) shadowOf(results.webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(results.webView, "changeorder://changeorder"));
        idle();
        DialogFragment sort = (DialogFragment) results.getFragmentManager().findFragmentByTag("SortDialogTag");
        ListView sorts = sort.getDialog().findViewById(R.id.custom_dialog_list_view);
        assertEquals("賃料（管理費込）が高い順", texts(sorts.getAdapter().getView(1, null, sorts)).get(0));
        sorts.performItemClick(null, 1, 1);
        idle();
        // Sort row 1 reaches the page as a javascript call with 2. The test pins that mapping.
        assertEquals("javascript:changedOrder(2);", shadowOf(results.webView).getLastLoadedUrl());

        // addfavorite saves the search condition, which the server's condition list then contains.
        assertTrue(client.shouldOverrideUrlLoading(results.webView, "addfavorite://addFavorite"));
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.added_to_favorite), ShadowToast.getTextOfLatestToast());
        String saved = get("https://sp.housing.example/m/app/sp/search/condition/flatappList?uuid=" + UUID);
        assertTrue(saved.contains("area=13104"));

        String detail = "https://sp.rental-homes.example/m/app/sp/detail/newappIndex?contract=r&apno=10000001";
        assertTrue(client.shouldOverrideUrlLoading(results.webView, detail));
        assertEquals(Uri.parse(detail), top(home, PropertyDetailFragment.class).getArguments().getParcelable("PropertyDetailUrlKey"));
        main.onBackPressed();
        results = top(home, PropertiesInWebViewFragment.class);
        String route = "https://sp.rental-homes.example/m/app/sp/search/result/flatappRoute?apno=10000001";
        // The route link returns false, yet the route screen is still pushed.
        assertFalse(((PropertiesInWebViewFragment.PropertiesWebViewClient) shadowOf(results.webView).getWebViewClient())
                .shouldOverrideUrlLoading(results.webView, route));
        assertEquals(Uri.parse(route), top(home, PropertyRouteFragment.class).getArguments().getParcelable("PropertyRouteUriKey"));
        main.onBackPressed();
        top(home, PropertiesInWebViewFragment.class);
        // Back from the results returns to the area step they came from.
        main.onBackPressed();
        top(home, SelectAreaFragment.class);
    }

    /** Results restored from their saved state keep their conditions; a property link still opens its detail. */
    @Test
    public void resultsRestored() throws Exception {
        searchShinjuku();
        PropertiesInWebViewFragment results = restored((PropertiesInWebViewFragment) top(home));
        assertEquals("13104", results.mSearchCondition.getArea().get(0).id);
        String detail = "https://sp.rental-homes.example/m/app/sp/detail/newappIndex?contract=r&apno=10000001";
        assertTrue(((PropertiesInWebViewFragment.PropertiesWebViewClient) shadowOf(results.webView).getWebViewClient())
                .shouldOverrideUrlLoading(results.webView, detail));
        top(home, PropertyDetailFragment.class);
    }

    /** A campaign a news link brought to the search home goes with the search started there. */
    @Test
    public void campaignFromNews() throws Exception {
        SearchConditionsParcelable news = new SearchConditionsParcelable();
        news.loadFromUrl(new SearchConditionsFromUrlParcelable(
                "https://sp.rental-service.example/m/app/sp/search/area/?contract=r&contractBusiness=0&pref=13&campaign=26"));
        Bundle args = new Bundle();
        args.putParcelable("SearchConditionParcelableKey", news);
        // The news condition is put onto the home. Its campaign must survive into a search started
        // there later.
        main.applySearchFromNews(args);
        assertEquals("26", searchShinjuku().getQueryParameter("campaign"));
    }

    /** Detailed conditions: options from the server, Clear resets, Search reopens the results with the edited conditions. */
    @Test
    public void detailedConditions() throws Exception {
        // Short term first: the period spinner shows only for it, and contractBusiness 1 is sent.
        click(home.getView().findViewById(R.id.search_properties_short_term_type));
        SearchPropertiesConditionsFragment conditions = openConditions(this);
        Spinner period = conditions.getView().findViewById(R.id.search_properties_conditions_rent_total_usage);
        assertTrue(period.isShown());
        assertEquals("1週間", ((ItemParcelable) period.getItemAtPosition(1)).name);
        Spinner rentFrom = conditions.getView().findViewById(R.id.search_properties_conditions_rent_from);
        assertEquals("3万円", ((ItemParcelable) rentFrom.getItemAtPosition(1)).name);
        rentFrom.setSelection(2);
        idle();
        // Position 2 is 40000; position 1 shows 3万円 and 0 is unset.
        assertEquals("40000", conditions.mSearchCondition.rentFrom.id);
        click(conditions.clearButton);
        assertEquals(0, rentFrom.getSelectedItemPosition());
        // After Clear, rentFrom is left out of the query altogether.
        assertFalse(conditions.mSearchCondition.toQueryString().contains("rentFrom"));

        rentFrom.setSelection(2);
        click(conditions.getView().findViewById(R.id.search_properties_conditions_kodawari));
        DialogFragment kodawari = (DialogFragment) conditions.getFragmentManager().findFragmentByTag("DialogKodawariTag");
        ListView options = kodawari.getDialog().findViewById(R.id.custom_dialog_list_view);
        CheckBox first = (CheckBox) options.getAdapter().getView(0, null, options);
        first.performClick();
        // Confirming copies the ticked option's label onto the kodawari field.
        click(kodawari.getDialog().findViewById(R.id.common_positive));
        assertEquals(first.getText(), ((TextView) conditions.getView().findViewById(R.id.search_properties_conditions_kodawari)).getText());
        click(conditions.searchButton);
        Uri url = resultUrl();
        assertEquals("40000", url.getQueryParameter("rentFrom"));
        assertEquals(conditions.mSearchCondition.kodawari.get(0).id, url.getQueryParameter("kodawari"));
        // The edited search keeps the area of the earlier results.
        assertEquals("13104", url.getQueryParameter("area"));
        assertEquals("1", url.getQueryParameter("contractBusiness"));
    }

    /** No connection (status 0): the area and rail lists show the app's failure text. */
    @Test
    public void noConnection() throws Exception {
        AppServer.stop();
        try {
            click(home.getView().findViewById(R.id.search_properties_by_area));
            tapChild(top(home, SelectPrefectureFragment.class).listView, "東京都");
            SelectAreaFragment area = top(home, SelectAreaFragment.class);
            idleUntil(() -> failed(area));
            // Back twice: area step, then prefecture, back to the home.
            main.onBackPressed();
            main.onBackPressed();
            click(home.getView().findViewById(R.id.search_properties_by_rail));
            tapChild(top(home, SelectPrefectureFragment.class).listView, "東京都");
            SelectRailFragment rail = top(home, SelectRailFragment.class);
            idleUntil(() -> failed(rail));
        } finally {
            AppServer.start();
        }
    }

    // ---- the way through the app shared by the jobs

    SelectAreaFragment openArea() throws InterruptedException {
        click(home.getView().findViewById(R.id.search_properties_by_area));
        tapChild(top(home, SelectPrefectureFragment.class).listView, "東京都");
        SelectAreaFragment area = top(home, SelectAreaFragment.class);
        idleUntil(() -> area.mAdapter != null && area.mAdapter.getCount() > 0);
        return area;
    }

    /** Area search for 新宿区; returns the results' URL. */
    Uri searchShinjuku() throws InterruptedException {
        SelectAreaFragment area = openArea();
        tapRow(area.listView, "新宿区");
        click(area.search);
        return resultUrl();
    }

    /** School search by a free word; returns the school list once loaded. */
    SchoolListFragment schoolsFor(String word) throws InterruptedException {
        click(typeFreeWord(home, R.id.search_properties_by_school, word).getView().findViewById(R.id.common_search_by_free_word_button));
        SchoolListFragment schools = top(home, SchoolListFragment.class);
        idleUntil(() -> schools.mAdapter != null);
        return schools;
    }

    /** Area search (新宿区) -> results -> "change conditions", with the options loaded. */
    static SearchPropertiesConditionsFragment openConditions(SearchJobsTest t) throws InterruptedException {
        t.searchShinjuku();
        ((PropertiesInWebViewFragment) top(t.home)).toolbar.getMenu().performIdentifierAction(R.id.change_search_condition, 0);
        SearchPropertiesConditionsFragment conditions = top(t.home, SearchPropertiesConditionsFragment.class);
        idleUntil(() -> conditions.mSearchConditionsFromServer != null);
        idle();
        return conditions;
    }

    /** The URL the results WebView loads. */
    Uri resultUrl() throws InterruptedException {
        PropertiesInWebViewFragment results = top(home, PropertiesInWebViewFragment.class);
        idleUntil(() -> shadowOf(results.webView).getLastLoadedUrl() != null);
        String url = shadowOf(results.webView).getLastLoadedUrl();
        // The URL is the assert's message, so a wrong screen shows what loaded.
        assertTrue(url, url.startsWith("https://sp.rental-homes.example/m/app/sp/search/result/flatappIndex?"));
        return Uri.parse(url);
    }

    /** The screen rebuilt in its place from its saved state, as after the process was ended in the background. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T restored(T screen) {
        Fragment.SavedState state = screen.getFragmentManager().saveFragmentInstanceState(screen);
        T again = (T) Fragment.instantiate(screen.requireContext(), screen.getClass().getName(), screen.getArguments());
        again.setInitialSavedState(state);
        screen.getFragmentManager().beginTransaction().replace(screen.getId(), again, screen.getTag()).commitNow();
        idle();
        return again;
    }

    static boolean failed(Fragment list) {
        TextView text = list.getView().findViewById(R.id.no_data_text);
        // contentEquals, since the shown text need not be a String.
        return list.getString(R.string.common_network_connection_failed).contentEquals(text.getText());
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        return rows;
    }

    void tapRow(ListView list, String text) {
        int position = rows(list).indexOf(text);
        assertTrue(text, position >= 0);
        // The adapter's item id goes in as the click id, as a real tap passes it.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        idle();
    }

    static void tapChild(ExpandableListView list, String text) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (texts(adapter.getChildView(g, c, false, null, list)).contains(text)) {
                    // The child's packed position is turned into its flat list position. The test
                    // fails if no child has the text.
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                    idle();
                    return;
                }
            }
        }
        fail("no row " + text);
    }

    static int group(RailExpandableListAdapter adapter, String line) {
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Company groups are not LineParcelable and are skipped.
            if (adapter.getGroup(g) instanceof LineParcelable && line.equals(((LineParcelable) adapter.getGroup(g)).name)) {
                return g;
            }
        }
        throw new AssertionError(line);
    }

    /**
     * Walks the tree depth first, collecting every enabled TextView, containers included if they
     * are TextViews.
     */
    static void cells(View view, List<TextView> enabled) {
        if (view instanceof TextView && view.isEnabled()) {
            enabled.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            cells(((ViewGroup) view).getChildAt(i), enabled);
        }
    }

    static List<String> sorted(String csv) {
        List<String> list = new ArrayList<>(Arrays.asList(csv.split(",")));
        // Natural String order, so "1101" comes before "1202".
        list.sort(null);
        return list;
    }
}
