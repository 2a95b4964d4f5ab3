/*
 * Splits a URL's query string into per-parameter lists of comma-separated values. Each list is
 * stored as a QueryParameterParcelable in a Bundle keyed by the parameter name. That Bundle is
 * then carried through Parcels as a single value.
 */
package com.evnebex.app.common.parcel;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.evnebex.app.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * URLから希望条件パラメータを取得したものを保持するParcelableクラス。
 */
public class SearchConditionsFromUrlParcelable implements Parcelable {

    @SuppressLint("NewApi")
    public SearchConditionsFromUrlParcelable(String url) {
        Uri uri = Uri.parse(url);
        queryParams = new Bundle();
        if (true) {
            // For each distinct parameter name, getQueryParameter gives the first decoded value.
            // Values that CommonUtils.isEmpty rejects are skipped, so their names are absent from
            // the Bundle. String.split drops trailing empty pieces, so "?layout=1,2," stores
            // "layout" with ids ["1", "2"].
            for (String param : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(param);
                if (!CommonUtils.isEmpty(value)) {
                    String[] splitVals = value.split(",");
                    ArrayList<String> ids = new ArrayList<>(Arrays.asList(splitVals));
                    queryParams.putParcelable(param, new QueryParameterParcelable(param, ids));
                }
            }
        } else {
            String queryStr = uri.getQuery();
            final String delim = "&";
            String[] params = queryStr.split(delim);
            for (String param : params) {
                int eqPos = param.indexOf("=");
                String paramKey = param.substring(0, eqPos);
                String value = uri.getQueryParameter(paramKey);
                if (!CommonUtils.isEmpty(value)) {
                    String[] splitVals = value.split(",");
                    ArrayList<String> ids = new ArrayList<>(Arrays.asList(splitVals));
                    queryParams.putParcelable(paramKey, new QueryParameterParcelable(paramKey, ids));
                }
            }
        }
    }

    public SearchConditionsFromUrlParcelable(Parcel in) {
        // The class loader lets the Bundle recreate the QueryParameterParcelable values it holds
        // when they are read back.
        queryParams = in.readBundle(QueryParameterParcelable.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(queryParams);
    }

    public static final Parcelable.Creator<SearchConditionsFromUrlParcelable> CREATOR = new Parcelable.Creator<SearchConditionsFromUrlParcelable>() {
        public SearchConditionsFromUrlParcelable createFromParcel(Parcel in) {
            return new SearchConditionsFromUrlParcelable(in);
        }

        public SearchConditionsFromUrlParcelable[] newArray(int size) {
            return new SearchConditionsFromUrlParcelable[size];
        }
    };

    /**
     * Maps each kept query parameter name to its QueryParameterParcelable.
     */
    public Bundle queryParams;
}
