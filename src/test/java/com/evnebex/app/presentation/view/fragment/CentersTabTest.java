package com.evnebex.app.presentation.view.fragment;

import static com.evnebex.app.AppTestSupport.idle;
import static com.evnebex.app.AppTestSupport.idleUntil;
import static com.evnebex.app.AppTestSupport.showTab;
import static com.evnebex.app.AppTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.internal.DebounceEnabler;

import com.evnebex.app.R;
import com.evnebex.app.presentation.view.activity.AppointmentActivity;
import com.evnebex.app.presentation.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class CentersTabTest {

    private static TabSearchCentersFragment centersTab(MainActivity main) {
        return (TabSearchCentersFragment) showTab(main, 2, TabSearchCentersFragment.TAG);
    }

    /** Taps 東京都 (関東, 6th) in the root's prefecture list and waits for its center list. */
    private static CenterListFragment tokyoCenters(TabSearchCentersFragment tab) throws Exception {
        ExpandableListView prefs = tab.getView().findViewById(R.id.search_centers_pref_list);
        prefs.performItemClick(null, prefs.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 5)), 0);
        idle();
        CenterListFragment list = (CenterListFragment) tab.getChildFragmentManager().findFragmentByTag(CenterListFragment.TAG);
        idleUntil(() -> list.mAdapter != null && list.mAdapter.getCount() == 3);
        return list;
    }

    /** Taps the first center (新宿センター) of the list and waits for its detail to show its pin. */
    private static CenterDetailFragment firstDetail(TabSearchCentersFragment tab, CenterListFragment list) throws Exception {
        list.listView.performItemClick(null, 0, 0);
        idle();
        CenterDetailFragment detail = (CenterDetailFragment) tab.getChildFragmentManager().findFragmentByTag(CenterDetailFragment.TAG);
        idleUntil(() -> detail.googleMap != null && detail.googleMap.markers.size() == 1);
        return detail;
    }

    private static CentersByPresentLocationFragment nearMe(TabSearchCentersFragment tab) {
        tab.getView().findViewById(R.id.search_centers_by_present_location).performClick();
        idle();
        return (CentersByPresentLocationFragment) tab.getChildFragmentManager().findFragmentByTag(CentersByPresentLocationFragment.TAG);
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A prefecture lists its centers; a tap shows the detail with its pin; call, map and appointment carry its data; Back returns to the root. */
    @Test
    public void prefectureCentersAndDetail() throws Exception {
        grantLocation();
        MainActivity main = startMain("centers-detail");
        TabSearchCentersFragment tab = centersTab(main);
        CenterListFragment list = tokyoCenters(tab);
        assertEquals("新宿センター", list.mAdapter.getItem(0).name);

        CenterDetailFragment detail = firstDetail(tab, list);
        assertEquals("03-0000-0001", detail.centerTel.getText().toString());
        assertEquals("東京都新宿区西新宿1-1-1新宿第一ビル3F", detail.centerAddress.getText().toString());
        assertEquals(35.6910, detail.googleMap.markers.get(0).position.latitude, 1e-9);
        assertEquals(139.6980, detail.googleMap.markers.get(0).position.longitude, 1e-9);

        ShadowActivity activity = shadowOf(main);
        detail.getView().findViewById(R.id.center_call).performClick();
        Intent call = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:03-0000-0001", call.getDataString());
        idle();
        detail.getView().findViewById(R.id.center_open_map).performClick();
        Intent map = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:35.6910,139.6980?z=18&q=" + Uri.encode("新宿センター"), map.getDataString());
        idle();
        detail.getView().findViewById(R.id.center_appointment).performClick();
        Intent appointment = activity.getNextStartedActivity();
        assertEquals(AppointmentActivity.class.getName(), appointment.getComponent().getClassName());
        assertEquals("https://sp.example/m/app/sp/inquiry/reserve/?centerType=1&centerCode=C001&beforePage=center",
                appointment.getStringExtra("UrlKey"));

        main.onBackPressed();
        main.onBackPressed();
        FragmentManager children = tab.getChildFragmentManager();
        assertEquals(0, children.getBackStackEntryCount());
        assertNull(children.findFragmentById(R.id.fragment_tab_search_centers));
    }

    /** A detail made again from its saved state (as after a rotation) puts its center's pin on the map again. */
    @Test
    public void detailFromSavedStateShowsItsPinAgain() throws Exception {
        grantLocation();
        MainActivity main = startMain("centers-restore");
        TabSearchCentersFragment tab = centersTab(main);
        CenterDetailFragment shown = firstDetail(tab, tokyoCenters(tab));
        CenterDetailFragment detail = SearchJobsTest.restored(shown);
        idleUntil(() -> detail.googleMap != null && detail.googleMap.markers.size() == 1);
        assertEquals("新宿センター", detail.centerName.getText().toString());
    }

    /** Call and map, tapped before the detail has loaded, open nothing. */
    @Test
    public void callAndMapBeforeTheDetailLoadsOpenNothing() throws Exception {
        MainActivity main = startMain("centers-early");
        TabSearchCentersFragment tab = centersTab(main);
        tokyoCenters(tab).listView.performItemClick(null, 0, 0);
        tab.getChildFragmentManager().executePendingTransactions();
        View detail = tab.getChildFragmentManager().findFragmentByTag(CenterDetailFragment.TAG).getView();
        detail.findViewById(R.id.center_call).performClick();
        DebounceEnabler.instance.run();
        detail.findViewById(R.id.center_open_map).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Near me: one fix of the device loads the centers map for it; a center link on it opens that center's detail. */
    @Test
    public void nearMeLoadsMapForTheFix() throws Exception {
        grantLocation();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.5);
        fix.setLongitude(139.25);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity main = startMain("centers-near");
        TabSearchCentersFragment tab = centersTab(main);
        CentersByPresentLocationFragment near = nearMe(tab);

        idleUntil(() -> shadowOf(near.webView).getLastLoadedUrl() != null);
        String url = shadowOf(near.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://sp.rental-app.example/m/app/sp/search/centerInfo/flatappMap?"));
        assertTrue(url, url.contains("latitude=35.5") && url.contains("longitude=139.25"));

        assertTrue(shadowOf(near.webView).getWebViewClient().shouldOverrideUrlLoading(near.webView, "centerdetail://centerdetail?type=2&id=C003"));
        idle();
        CenterDetailFragment detail = (CenterDetailFragment) tab.getChildFragmentManager().findFragmentByTag(CenterDetailFragment.TAG);
        idleUntil(() -> "八王子ショップ".equals(detail.centerName.getText().toString()));
    }

    /** Refusing the location permission shows the "location not available" text. */
    @Test
    public void refusedPermissionShowsMessage() {
        MainActivity main = startMain("centers-refused");
        CentersByPresentLocationFragment near = nearMe(centersTab(main));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, near.noDataWrapper.getVisibility());
        assertEquals(main.getString(R.string.location_is_not_available),
                ((TextView) near.noDataWrapper.findViewById(R.id.no_data_text)).getText().toString());
    }

    /** No connection (status 0): the center list says the connection failed. */
    @Test
    public void centerListWithoutConnectionSaysSo() throws Exception {
        MainActivity main = startMain("centers-offline");
        TabSearchCentersFragment tab = centersTab(main);
        AppServer.stop();
        try {
            ExpandableListView prefs = tab.getView().findViewById(R.id.search_centers_pref_list);
            prefs.performItemClick(null, prefs.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 5)), 0);
            idle();
            CenterListFragment list = (CenterListFragment) tab.getChildFragmentManager().findFragmentByTag(CenterListFragment.TAG);
            TextView noData = list.getView().findViewById(R.id.no_data_text);
            idleUntil(() -> main.getString(R.string.common_network_connection_failed).equals(noData.getText().toString()));
        } finally {
            AppServer.start();
        }
    }
}
