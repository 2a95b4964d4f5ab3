/*
 * Builds a count string and a list of RailCompanyParcelable entries from a JSON object. Each
 * company builds its lines, and each line builds its stations, so one parse or Parcel read
 * rebuilds the whole tree. The parcel form writes the count first and then the companies.
 */
package com.evnebex.app.common.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RailCompanyListParcelable implements BaseParcelableImpl<JSONObject> {
    public String count;
    public ArrayList<RailCompanyParcelable> companies;

    /**
     * "count" is read first, so if it is missing the companies list stays empty. A JSONException
     * in the loop keeps the companies added so far. count is stored as given and never checked
     * against the list size.
     */
    public RailCompanyListParcelable(JSONObject json) {
        companies = new ArrayList<RailCompanyParcelable>();
        try {
            count = json.getString("count");
            JSONArray companies = json.getJSONArray("companies");
            int size = companies.length();
            for (int i = 0; i < size; i++) {
                // Each company catches its own JSON errors, so a company whose "lines" key is
                // missing is still added, with an empty line list.
                this.companies.add(new RailCompanyParcelable(companies.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Timber.d(e.getMessage());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(count);
        dest.writeTypedList(companies);
    }

    public RailCompanyListParcelable(Parcel in) {
        this.count = in.readString();
        // Read order must match writeToParcel: count, then companies.
        this.companies = in.createTypedArrayList(RailCompanyParcelable.CREATOR);
    }

    public static final Parcelable.Creator<RailCompanyListParcelable> CREATOR = new Parcelable.Creator<RailCompanyListParcelable>() {
        public RailCompanyListParcelable createFromParcel(Parcel in) {
            return new RailCompanyListParcelable(in);
        }

        public RailCompanyListParcelable[] newArray(int size) {
            return new RailCompanyListParcelable[size];
        }
    };
}
