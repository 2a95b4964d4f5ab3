package com.evnebex.app.presentation.view.fragment;

import android.location.Location;
import android.view.View;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.evnebex.app.common.request.HttpRequest;

import java.util.HashMap;
import java.util.List;

/**
 * Takes the first location fix, loads the map for that position, and then stops updates so that
 * only one fix is used.
 */
public class CentersByPresentLocationFragment$1 extends LocationCallback {

    public final CentersByPresentLocationFragment fragment;

    public CentersByPresentLocationFragment$1(CentersByPresentLocationFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        List<Location> locations = locationResult.b;
        // The newest fix is the last in the list. An empty list gives null here, and the next line
        // would then throw.
        Location location = locations.size() == 0 ? null : locations.get(locations.size() - 1);
        HashMap<String, String> params = new HashMap<>();
        params.put("latitude", String.valueOf(location.getLatitude()));
        params.put("longitude", String.valueOf(location.getLongitude()));
        String url = HttpRequest.buildUrl("https://sp.rental-app.example/m/app/sp/search/centerInfo/flatappMap", params);
        fragment.webView.loadUrl(url);

        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
            fragment.progressDialog = null;
        }

        // The progress container is shown while the map page loads; the WebView client is given
        // this container to control its visibility.
        fragment.progressContainer.setVisibility(View.VISIBLE);
        fragment.noDataWrapper.setVisibility(View.INVISIBLE);
        fragment.stopLocationUpdates();
    }
}
