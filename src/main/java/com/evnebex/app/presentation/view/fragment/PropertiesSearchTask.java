/*
 * Fetches the properties around one position over HTTP and hands them to a
 * PropertiesInMapFragment. onPreExecute writes the position into the fragment's shared search
 * conditions on the main thread, before doInBackground builds the query from them. doInBackground
 * sends a GET request and parses the body as JSON. onPostExecute either adds the results to the
 * map or shows the failure view when the request threw; an empty or unparseable body gives null
 * and nothing is shown.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.AsyncTask;

import com.evnebex.app.common.util.CommonUtils;
import com.google.android.gms.maps.model.LatLng;
import com.evnebex.app.common.request.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Properties searching from internet task.
 */
public class PropertiesSearchTask extends AsyncTask<Void, Void, JSONObject> {

    /**
     * The task holds the fragment directly and calls it from onPostExecute whether or not the
     * fragment is still added.
     */
    final PropertiesInMapFragment fragment;
    final LatLng location;

    public PropertiesSearchTask(PropertiesInMapFragment fragment, LatLng location) {
        this.fragment = fragment;
        this.location = location;
    }

    @Override
    protected void onPreExecute() {
        // This must run before doInBackground, because toQueryString reads these coordinates from
        // the shared conditions.
        this.fragment.mSearchCondition.latitude = String.valueOf(this.location.latitude);
        this.fragment.mSearchCondition.longitude = String.valueOf(this.location.longitude);
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        String response;
        try {
            // The query string from the current conditions is appended to the search endpoint,
            // then passed through HttpRequest.append and encode.
            String url = HttpRequest.encode(HttpRequest.append("https://sp.example/m/app/sp/search/mapResult/flatappProperty"
                    + this.fragment.mSearchCondition.toQueryString()));
            HttpRequest request = new HttpRequest(url, "GET");
            // Both timeouts are 20000 ms, so a stalled request gives up after about 20 seconds.
            request.connection.setReadTimeout(20000);
            request.connection.setConnectTimeout(20000);
            request.headers(new HashMap<>());
            response = request.body();
        } catch (HttpRequest.HttpRequestException e) {
            Timber.e(e.getMessage());
            // Only a thrown request sets this flag; an empty body or bad JSON leaves it unchanged.
            this.fragment.connectionFailed = true;
            return null;
        }

        JSONObject result = null;
        // An empty body returns null without trying to parse it.
        if (!CommonUtils.isEmpty(response)) {
            try {
                result = new JSONObject(response);
            } catch (JSONException e) {
                Timber.e(e.getMessage());
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (result != null) {
            // The map is ready here, because searches are started only from camera changes or
            // contract changes that read the camera.
            fragment.setupProperties(result);
        } else if (this.fragment.connectionFailed) {
            this.fragment.showConnectionFailed();
        }
    }
}
