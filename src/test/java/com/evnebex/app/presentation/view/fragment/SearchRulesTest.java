package com.evnebex.app.presentation.view.fragment;

import static com.evnebex.app.AppTestSupport.click;
import static com.evnebex.app.AppTestSupport.idle;
import static com.evnebex.app.AppTestSupport.idleUntil;
import static com.evnebex.app.AppTestSupport.searchPage;
import static com.evnebex.app.AppTestSupport.startMain;
import static com.evnebex.app.AppTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.net.Uri;
import android.view.inputmethod.EditorInfo;

import com.evnebex.app.R;
import com.evnebex.app.common.parcel.ItemParcelable;
import com.evnebex.app.common.parcel.LineParcelable;
import com.evnebex.app.common.parcel.SearchConditionsFromUrlParcelable;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The rules the search jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    /** The query string carries the chosen conditions: lists comma-joined, pending lines merged, time_* instead of station. */
    @Test
    public void queryStringFromTheChosenConditions() {
        // Every condition kind is set here so that each query parameter is checked in one pass.
        SearchConditionsParcelable c = new SearchConditionsParcelable();
        c.contractCode = "m";
        c.contractBusiness = "1";
        c.setPref(new ItemParcelable("13", "東京都"));
        c.addArea(new ItemParcelable("13104", "新宿区"));
        c.addArea(new ItemParcelable("13113", "渋谷区"));
        // An item with an empty code must leave its parameter out of the query, as the rentFrom
        // check below shows.
        c.rentFrom = new ItemParcelable("", "下限なし");
        c.addLine(line("11"));
        // Pending lines join the chosen ones in one list: 11 then 12 gives "11,12".
        c.addPendingLine(line("12"));
        c.addStation(new ItemParcelable("1101", "新宿"));
        c.addStation(new ItemParcelable("1102", "渋谷"));
        Uri q = Uri.parse(c.toQueryString());
        assertEquals("m", q.getQueryParameter("contract"));
        assertEquals("1", q.getQueryParameter("contractBusiness"));
        assertEquals("13", q.getQueryParameter("pref"));
        assertEquals("13104,13113", q.getQueryParameter("area"));
        assertEquals("11,12", q.getQueryParameter("line"));
        assertEquals("1101,1102", q.getQueryParameter("station"));
        assertFalse(q.getQueryParameterNames().contains("rentFrom"));

        // Once a maximum time is set, the station parameter is dropped. The first station (1101,
        // 新宿) is sent as time_ekicd, time_name and time_keyword instead.
        c.timeMax = "30";
        q = Uri.parse(c.toQueryString());
        assertNull(q.getQueryParameter("station"));
        assertEquals(Arrays.asList("30", "2", "1101", "新宿", "新宿"), Arrays.asList(q.getQueryParameter("time_max"),
                q.getQueryParameter("time_code"), q.getQueryParameter("time_ekicd"), q.getQueryParameter("time_name"),
                q.getQueryParameter("time_keyword")));
    }

    /** Conditions read from a search URL without a contract, with a school to search near, copy whole. */
    @Test
    public void conditionsFromAUrlCopyWhole() {
        SearchConditionsParcelable c = new SearchConditionsParcelable();
        c.loadFromUrl(new SearchConditionsFromUrlParcelable("https://sp.rental-homes.example/m/app/sp/search/result/flatappIndex"
                + "?pref=13&facility_name=早稲田大学&facility_ido=35.709&facility_keido=139.719&facility_scope=2000"));
        // Equal query strings show that the clone lost none of the URL conditions, the school
        // included.
        SearchConditionsParcelable copy = c.clone();
        assertEquals("早稲田大学", copy.school.name);
        assertEquals(c.toQueryString(), copy.toQueryString());
    }

    /** Search on the conditions screen with nothing changed just goes back to the results shown. */
    @Test
    public void unchangedConditionsGoBack() throws Exception {
        SearchJobsTest jobs = jobs("search-rules");
        SearchPropertiesConditionsFragment conditions = SearchJobsTest.openConditions(jobs);
        PropertiesInWebViewFragment results = (PropertiesInWebViewFragment) conditions.getFragmentManager()
                .findFragmentByTag(PropertiesInWebViewFragment.TAG);
        // With nothing changed, the same results fragment must be on top, not a newly pushed one.
        click(conditions.searchButton);
        assertSame(results, top(jobs.home, PropertiesInWebViewFragment.class));
    }

    /** An empty (blank) station keyword shows the app's hint and goes nowhere. */
    @Test
    public void emptyKeywordShowsTheHint() throws Exception {
        SearchJobsTest jobs = jobs("search-rules");
        click(jobs.home.getView().findViewById(R.id.search_properties_by_time));
        StationFreewordFragment keyword = top(jobs.home, StationFreewordFragment.class);
        // A full-width space plus an ASCII space must count as blank, not only ASCII whitespace.
        keyword.freeWord.setText("　 ");
        assertFalse(keyword.freeWordButton.isEnabled());
        // The keyboard's search action still fires while the button is disabled, so it must refuse
        // the blank keyword itself.
        keyword.freeWord.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Lets the posted toast run before its text is read.
        idle();
        assertEquals(keyword.getString(R.string.common_search_by_free_word_hint), ShadowToast.getTextOfLatestToast());
        assertSame(keyword, top(jobs.home));
    }

    /**
     * Starts the main screen for the given uuid and waits until the search page has a view, since
     * its view does not exist yet after the first idle.
     */
    static SearchJobsTest jobs(String uuid) throws InterruptedException {
        SearchJobsTest jobs = new SearchJobsTest();
        jobs.main = startMain(uuid);
        idle();
        jobs.home = (SearchPropertiesFragment) searchPage(jobs.main);
        idleUntil(() -> jobs.home.getView() != null);
        return jobs;
    }

    static LineParcelable line(String id) {
        return new LineParcelable(id);
    }
}
