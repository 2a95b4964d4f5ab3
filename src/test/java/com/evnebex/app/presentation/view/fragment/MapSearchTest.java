package com.evnebex.app.presentation.view.fragment;

import static com.evnebex.app.AppTestSupport.click;
import static com.evnebex.app.AppTestSupport.get;
import static com.evnebex.app.AppTestSupport.idle;
import static com.evnebex.app.AppTestSupport.idleUntil;
import static com.evnebex.app.AppTestSupport.searchPage;
import static com.evnebex.app.AppTestSupport.searchTab;
import static com.evnebex.app.AppTestSupport.startMain;
import static com.evnebex.app.AppTestSupport.texts;
import static com.evnebex.app.AppTestSupport.top;
import static com.evnebex.app.AppTestSupport.typeFreeWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.evnebex.app.R;
import com.evnebex.app.common.parcel.PropertyInMapParcelable;
import com.evnebex.app.presentation.view.activity.MainActivity;
import com.evnebex.app.presentation.view.adapter.RailExpandableListAdapter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.AppServer;

/** Map search (tab 0, page 0, "by map"): the area/line step, the free word, the map results and their windows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapSearchTest.NoPlaceGeocoder.class)
public class MapSearchTest {

    static final String UUID = "map-search";
    static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /** Tokyo Station: the app's centre when the geocoder finds nothing (the test device's finds no place). */
    static final LatLng TOKYO_STATION = new LatLng(35.68138122558594, 139.76608276367188);

    MainActivity main;
    SearchPropertiesFragment home;

    @Before
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        main = startMain(UUID);
        idle();
        home = (SearchPropertiesFragment) searchPage(main);
    }

    /** By area: Tokyo -> the area tab -> 千代田区 -> markers of the server's properties there, the location layer on. */
    @Test
    public void mapByArea() throws Exception {
        PropertiesInMapFragment map = byArea();
        assertEquals("13101", map.mSearchCondition.getArea().get(0).id);
        assertEquals(TOKYO_STATION, map.googleMap.getCameraPosition().target);
        assertTrue(map.googleMap.myLocationEnabled);
        assertEquals(Arrays.asList("10000025", "10000026"), marked(map));
    }

    /** By line: the line tab -> 東京 (山手線) -> markers of the properties near that station. */
    @Test
    public void mapByStation() throws Exception {
        SelectRailFragment rail = tab(openPrefecture(), R.id.search_select_line_rail, SelectRailFragment.class);
        idleUntil(() -> rail.adapter != null);
        RailExpandableListAdapter adapter = (RailExpandableListAdapter) rail.adapter;
        int yamanote = SearchJobsTest.group(adapter, "山手線");
        rail.listView.expandGroup(yamanote);
        for (int c = 0; c < adapter.getChildrenCount(yamanote); c++) {
            if (texts(adapter.getChildView(yamanote, c, false, null, rail.listView)).contains("東京")) {
                rail.listView.performItemClick(null, rail.listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(yamanote, c)), c);
            }
        }
        PropertiesInMapFragment map = results();
        assertEquals("1104", map.mSearchCondition.getStation().get(0).id);
        assertEquals(Arrays.asList("10000025", "10000026"), marked(map));
    }

    /** By free word: nothing geocoded -> the app's notice and Tokyo Station; the properties around it. */
    @Test
    public void mapByFreeWord() throws Exception {
        SelectPrefectureFragment pref = typeFreeWord(home, R.id.search_properties_by_map, "丸の内");
        click(pref.getView().findViewById(R.id.common_search_by_free_word_button));
        PropertiesInMapFragment map = results();
        assertEquals(main.getString(R.string.none_freeword_result, "丸の内"), ShadowToast.getTextOfLatestToast());
        assertEquals(TOKYO_STATION, map.googleMap.getCameraPosition().target);
        assertEquals(Arrays.asList("10000025", "10000026"), marked(map));
    }

    /** A marker tap shows its window; next/prev page through them; a window tap opens the property's detail. */
    @Test
    public void infoWindows() throws Exception {
        PropertiesInMapFragment map = byArea();
        Marker second = map.googleMap.markers.get(1);
        map.googleMap.onMarkerClickListener.onMarkerClick(second);
        idle();
        assertEquals(View.VISIBLE, map.infoWindowWrapper.getVisibility());
        assertEquals(1, map.infoWindowViewPager.getCurrentItem());
        PropertiesInMapFragment.PropertiesSmallInfoWindowPagerAdapter pages =
                (PropertiesInMapFragment.PropertiesSmallInfoWindowPagerAdapter) map.infoWindowViewPager.getAdapter();
        assertEquals(map.markerPropertyMap.get(second), pages.properties.get(1));
        assertFalse(map.nextInfoWindowButton.isEnabled());

        click(map.prevInfoWindowButton);
        assertEquals(0, map.infoWindowViewPager.getCurrentItem());
        assertFalse(map.prevInfoWindowButton.isEnabled());
        click(map.nextInfoWindowButton);
        assertEquals(1, map.infoWindowViewPager.getCurrentItem());

        View window = null;
        for (int i = 0; i < map.infoWindowViewPager.getChildCount(); i++) {
            View page = map.infoWindowViewPager.getChildAt(i);
            if (texts(page).contains(main.getString(R.string.small_window_roomno, pages.properties.get(1).roomNo))) window = page;
        }
        click(window);
        PropertyDetailFragment detail = top(home, PropertyDetailFragment.class);
        assertEquals(pages.properties.get(1).detailUrl, detail.getArguments().getParcelable("PropertyDetailUrlKey").toString());
    }

    /** The contract switch searches again; re-centre; "change conditions"; the toolbar saves the condition on the server. */
    @Test
    public void resultControls() throws Exception {
        PropertiesInMapFragment map = byArea();
        click(map.changeContract);
        click(map.getView().findViewById(R.id.search_properties_monthly_type));
        assertEquals("m", map.mSearchCondition.contractCode);
        idleUntil(() -> marked(map).equals(Arrays.asList("10000027")));
        map.googleMap.onMarkerClickListener.onMarkerClick(map.googleMap.markers.get(0));
        idle();
        assertTrue(texts(map.infoWindowWrapper).contains(main.getString(R.string.small_window_roomno, "703")));

        map.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(35.69, 139.70), 14)));
        idle();
        click(map.backToStartPosition);
        assertEquals(TOKYO_STATION, map.googleMap.getCameraPosition().target);

        map.toolbar.getMenu().performIdentifierAction(R.id.save_search_conditions, 0);
        idleUntil(() -> main.getString(R.string.added_to_favorite).equals(ShadowToast.getTextOfLatestToast()));
        String saved = get("https://sp.housing.example/m/app/sp/search/condition/flatappList?uuid=" + UUID);
        assertTrue(saved, saved.contains("area=13101"));

        click(map.changeConditions);
        SearchPropertiesConditionsFragment conditions = top(home, SearchPropertiesConditionsFragment.class);
        assertEquals(R.id.search_properties_in_map_area, conditions.getArguments().getInt("TransitionFromKey"));
    }

    /** The search tab's pages do not swipe while the map is shown, and swipe again once Back leaves it. */
    @Test
    public void pagerHeldOnTheMap() throws Exception {
        byArea();
        assertFalse(searchTab(main).viewPager.pagingEnabled);
        main.onBackPressed();
        idle();
        assertTrue(searchTab(main).viewPager.pagingEnabled);
    }

    /** The map asks the geocoder for its centre off the main thread. */
    @Test
    public void geocoderOffTheMainThread() throws Exception {
        byArea();
        assertEquals(Boolean.FALSE, NoPlaceGeocoder.onMainThread);
    }

    /** The test device's geocoder: it finds no place, and notes whether it was asked on the main thread. */
    @Implements(Geocoder.class)
    public static class NoPlaceGeocoder {
        static Boolean onMainThread;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            return new ArrayList<>();
        }
    }

    /** Location refused: the map still comes and searches, without the my-location layer. */
    @Test
    public void locationRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
        pickArea();
        PropertiesInMapFragment map = top(home, PropertiesInMapFragment.class);
        idle();
        assertEquals(null, map.googleMap);
        map.onRequestPermissionsResult(2, LOCATION, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idleUntil(() -> map.googleMap != null && map.markerPropertyMap != null);
        assertFalse(map.googleMap.myLocationEnabled);
        assertEquals(Arrays.asList("10000025", "10000026"), marked(map));
    }

    /** No connection: the map search fails in transport, and the map gives way to the failure text. */
    @Test
    public void noConnection() throws Exception {
        SelectPrefectureFragment pref = typeFreeWord(home, R.id.search_properties_by_map, "丸の内");
        AppServer.stop();
        try {
            click(pref.getView().findViewById(R.id.common_search_by_free_word_button));
            PropertiesInMapFragment map = top(home, PropertiesInMapFragment.class);
            idleUntil(() -> texts(map.getView()).contains(main.getString(R.string.common_network_connection_failed)));
            assertEquals(null, map.markerPropertyMap);
        } finally {
            AppServer.start();
        }
    }

    // ---- the way through the app

    SelectAreaOrRailForMapFragment openPrefecture() throws Exception {
        click(home.getView().findViewById(R.id.search_properties_by_map));
        SearchJobsTest.tapChild(top(home, SelectPrefectureFragment.class).listView, "東京都");
        return top(home, SelectAreaOrRailForMapFragment.class);
    }

    <T extends Fragment> T tab(SelectAreaOrRailForMapFragment step, int button, Class<T> type) throws Exception {
        if (step.mLastFragmentId != button) {
            click(step.getView().findViewById(button));
        }
        idleUntil(() -> type.isInstance(step.getChildFragmentManager().findFragmentById(R.id.search_select_conainer)));
        return type.cast(step.getChildFragmentManager().findFragmentById(R.id.search_select_conainer));
    }

    /** Map results for 千代田区 picked on the area tab. */
    PropertiesInMapFragment byArea() throws Exception {
        pickArea();
        return results();
    }

    void pickArea() throws Exception {
        SelectAreaFragment area = tab(openPrefecture(), R.id.search_select_area, SelectAreaFragment.class);
        idleUntil(() -> area.mAdapter != null && area.mAdapter.getCount() > 0);
        for (int i = 0; i < area.mAdapter.getCount(); i++) {
            if (texts(area.mAdapter.getView(i, null, area.listView)).contains("千代田区")) {
                area.listView.performItemClick(null, i, area.mAdapter.getItemId(i));
            }
        }
        idle();
    }

    /** The map results, once the first search has set its markers. */
    PropertiesInMapFragment results() throws Exception {
        PropertiesInMapFragment map = top(home, PropertiesInMapFragment.class);
        idleUntil(() -> map.googleMap != null && map.markerPropertyMap != null);
        return map;
    }

    /** The properties (apno) the markers stand for, in the map's order. */
    static List<String> marked(PropertiesInMapFragment map) {
        List<String> ids = new ArrayList<>();
        for (Marker marker : map.googleMap.markers) {
            PropertyInMapParcelable property = map.markerPropertyMap.get(marker);
            assertEquals(new LatLng(Float.valueOf(property.latitude), Float.valueOf(property.longitude)), marker.position);
            ids.add(Uri.parse(property.detailUrl).getQueryParameter("apno"));
        }
        return ids;
    }
}
