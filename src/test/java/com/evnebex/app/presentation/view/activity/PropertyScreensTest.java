package com.evnebex.app.presentation.view.activity;

import static com.evnebex.app.AppTestSupport.idle;
import static com.evnebex.app.AppTestSupport.idleUntil;
import static com.evnebex.app.AppTestSupport.searchPage;
import static com.evnebex.app.AppTestSupport.startMain;
import static com.evnebex.app.AppTestSupport.top;
import static com.evnebex.app.presentation.view.fragment.PropertyDetailTest.OWN;
import static com.evnebex.app.presentation.view.fragment.PropertyDetailTest.client;
import static com.evnebex.app.presentation.view.fragment.PropertyDetailTest.openDetail;
import static com.evnebex.app.presentation.view.fragment.PropertyDetailTest.openResults;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.evnebex.app.R;
import com.evnebex.app.presentation.view.fragment.PropertiesInWebViewFragment;
import com.evnebex.app.presentation.view.fragment.PropertyDetailFragment;
import com.evnebex.app.presentation.view.fragment.PropertyRouteFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens a property detail (or the results list) opens: photos, map, reservation, print, route. */
@RunWith(RobolectricTestRunner.class)
public class PropertyScreensTest {

    /** Follows a link of the detail page and returns the screen it starts, created as the system would. */
    static <T extends Activity> T follow(String uuid, String link, Class<T> type) throws Exception {
        // A distinct uuid per test.
        MainActivity main = startMain(uuid);
        PropertyDetailFragment detail = openDetail(main, OWN);
        // true: the app handles the link itself instead of loading it in the WebView.
        assertTrue(client(detail.webView).shouldOverrideUrlLoading(detail.webView, link));
        return start(main, type);
    }

    static <T extends Activity> T start(MainActivity main, Class<T> type) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails unless the next intent names exactly the expected class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from that intent, so the screen sees the same extras and data.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void navigateUp(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // Every ImageButton child is clicked, not only the first.
            if (child instanceof ImageButton) child.performClick();
        }
    }

    /** Photo link -> gallery page; photonum:// sets "current / total"; the arrow closes it. */
    @Test
    public void photoGallery() throws Exception {
        String photos = "https://sp.property-site.example/m/app/sp/detail/newappPhoto/?contract=r&apno=10000001";
        PropertyPhotoActivity gallery = follow("detail-photo", photos, PropertyPhotoActivity.class);
        assertEquals(photos, shadowOf(gallery.webView).getLastLoadedUrl());

        // The app handles the photonum scheme itself and shows "current / total" as the title.
        assertTrue(client(gallery.webView).shouldOverrideUrlLoading(gallery.webView, "photonum://photoNum?current=2&total=5"));
        assertEquals("2 / 5", gallery.toolbar.getTitle().toString());
        navigateUp(gallery.toolbar);
        assertTrue(gallery.isFinishing());
    }

    /** Google Maps link -> one marker at q=lat,lng, zoom 14, location layer when permitted; the arrow closes it. */
    @Test
    public void propertyMap() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PropertyMapActivity map = follow("detail-map", "https://maps.google.co.jp/maps?q=35.6880,139.6920", PropertyMapActivity.class);
        // The map arrives asynchronously.
        idleUntil(() -> map.mGoogleMap != null);

        assertEquals(1, map.mGoogleMap.markers.size());
        Marker marker = map.mGoogleMap.markers.get(0);
        // Within 1e-4, since the link's "35.6880" is parsed into a double.
        assertEquals(35.688, marker.position.latitude, 1e-4);
        assertEquals(139.692, marker.position.longitude, 1e-4);
        assertEquals(14f, map.mGoogleMap.getCameraPosition().zoom, 0f);
        assertTrue(map.mGoogleMap.myLocationEnabled);
        navigateUp(map.toolbar);
        assertTrue(map.isFinishing());
    }

    /** The map screen of a map link, location refused, once its map is ready. */
    static PropertyMapActivity mapWithoutPermission(String uuid, String link) throws Exception {
        PropertyMapActivity map = follow(uuid, link, PropertyMapActivity.class);
        // The dispatcher's request with code 3 is answered with both permissions denied, before
        // the map is ready.
        map.onRequestPermissionsResult(3, PropertyMapActivityPermissionsDispatcher.PERMISSIONS,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idleUntil(() -> map.mGoogleMap != null);
        return map;
    }

    /** Location refused: the map still shows the marker, without the location layer. */
    @Test
    public void propertyMapWithoutPermission() throws Exception {
        PropertyMapActivity map = mapWithoutPermission("detail-map-denied", "https://maps.google.co.jp/maps?q=35.6880,139.6920");

        assertEquals(1, map.mGoogleMap.markers.size());
        assertFalse(map.mGoogleMap.myLocationEnabled);
    }

    /** Rotated: the recreated screen finds its restored map and shows the marker again with its icon. */
    @Test
    public void propertyMapAfterRecreation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PropertyMapActivity first = follow("detail-map-rotate", "https://maps.google.co.jp/maps?q=35.6880,139.6920", PropertyMapActivity.class);
        // recreate() destroys the screen and rebuilds it from its saved state.
        PropertyMapActivity map = Robolectric.buildActivity(PropertyMapActivity.class, first.getIntent()).setup().recreate().get();
        idleUntil(() -> map.mGoogleMap != null);

        Marker marker = map.mGoogleMap.markers.get(0);
        assertEquals(35.688, marker.position.latitude, 1e-4);
        assertEquals(R.drawable.map_obj_icon, marker.icon.resourceId);
    }

    /** A map link without coordinates: the map shows, with no marker and no camera move. */
    @Test
    public void propertyMapWithoutCoordinates() throws Exception {
        PropertyMapActivity map = mapWithoutPermission("detail-map-noq", "https://maps.google.co.jp/maps?hl=ja");

        assertTrue(map.mGoogleMap.markers.isEmpty());
        // Zoom 0 shows that the camera never moved.
        assertEquals(0f, map.mGoogleMap.getCameraPosition().zoom, 0f);
    }

    /** Reserve link -> reservation flow: policy to the browser, the back page collapses two steps, Back closes; both return schemes close it. */
    @Test
    public void reservation() throws Exception {
        String reserve = "https://sp.property-site.example/m/app/sp/inquiry/reserve/?contract=r&apno=10000001";
        AppointmentActivity appointment = follow("detail-reserve", reserve, AppointmentActivity.class);
        WebView web = appointment.webView;
        assertEquals(reserve, shadowOf(web).getLastLoadedUrl());
        // Recorded as the first history entry, so the back page can go back to it.
        shadowOf(web).pushEntryToHistory(reserve);
        client(web).onPageStarted(web, reserve, null);

        assertTrue(client(web).shouldOverrideUrlLoading(web, "http://www.rental-homes.example/policy/"));
        assertEquals("http://www.rental-homes.example/policy/", shadowOf(appointment).getNextStartedActivity().getDataString());
        shadowOf(web).pushEntryToHistory("https://sp.property-site.example/m/app/sp/inquiry/reserve/input/");
        shadowOf(web).pushEntryToHistory("https://sp.property-site.example/m/app/sp/inquiry/reserve/back/");
        // With reserve, input and back in the history, starting the back page must go two entries
        // back, to reserve.
        client(web).onPageStarted(web, "https://sp.property-site.example/m/app/sp/inquiry/reserve/back/", null);
        assertEquals(reserve, web.getUrl());
        // Back at the first entry closes the screen.
        appointment.onBackPressed();
        assertTrue(appointment.isFinishing());

        for (String close : new String[] {"returncenter://returnCenter", "reservecomplete://reservecomplete"}) {
            // A fresh screen from the same intent for each scheme, since the one before has
            // finished.
            AppointmentActivity again = Robolectric.buildActivity(AppointmentActivity.class, appointment.getIntent()).setup().get();
            assertTrue(client(again.webView).shouldOverrideUrlLoading(again.webView, close));
            assertTrue(close, again.isFinishing());
        }
    }

    /** Menu "convenience print" (offered for the own property) -> the print page; mailto to a mail app; Close. */
    @Test
    public void conveniencePrint() throws Exception {
        MainActivity main = startMain("detail-print");
        PropertyDetailFragment detail = openDetail(main, OWN);
        // The menu item becomes usable only after an asynchronous check.
        idleUntil(() -> detail.isConveniencePrintEnabled);
        detail.toolbar.getMenu().performIdentifierAction(R.id.to_convenience_print, 0);
        ConveniencePrintActivity print = start(main, ConveniencePrintActivity.class);
        assertEquals("https://sp.property-site.example/m/app/sp/print/?contract=r&bkNo=10000001", shadowOf(print.webView).getLastLoadedUrl());

        assertTrue(client(print.webView).shouldOverrideUrlLoading(print.webView, "mailto:print@example.com"));
        Intent mail = shadowOf(print).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:print@example.com", mail.getDataString());
        print.toolbar.findViewById(R.id.close_convenience_print).performClick();
        assertTrue(print.isFinishing());
    }

    /** Results route link -> the route screen loads it; the arrow goes back to the results. */
    @Test
    public void route() throws Exception {
        MainActivity main = startMain("detail-route");
        PropertiesInWebViewFragment results = openResults(main);
        String route = "https://sp.rental-homes.example/m/app/sp/search/result/flatappRoute?apno=10000001&ekicd=1101";
        // false, yet the route screen is pushed on the search page below.
        assertFalse(client(results.webView).shouldOverrideUrlLoading(results.webView, route));

        PropertyRouteFragment screen = top(searchPage(main), PropertyRouteFragment.class);
        assertEquals(route, shadowOf(screen.webView).getLastLoadedUrl());
        assertEquals(main.getString(R.string.title_property_route), screen.toolbar.getTitle().toString());
        navigateUp(screen.toolbar);
        // The results are on top of the search page again.
        top(searchPage(main), PropertiesInWebViewFragment.class);
    }
}
