/*
 * Loads a JSON object in the background: the base loader passes the wrapper's response string to
 * parseResponse, which turns it into a JSONObject.
 */
package com.evnebex.app.common.task;

import android.content.Context;

import com.evnebex.app.common.request.HttpRequestWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class JsonObjectAsyncTaskLoader extends BaseAsyncTaskLoader<JSONObject> {

    @Override
    public JSONObject parseResponse(String json) {
        if (json != null) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                Timber.d(e.getMessage());
            }
        }

        // A null response and text that fails to parse both end here with null, and a parse error
        // is only logged at debug level.
        return null;
    }

    public JsonObjectAsyncTaskLoader(Context context, HttpRequestWrapper httpRequestWrapper) {
        super(context, httpRequestWrapper);
    }

}
