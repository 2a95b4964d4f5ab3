/*
 * Represents a company with an id, a name and a list of LineParcelable lines, filled from a JSON
 * object or a Parcel. Parsing hands each entry of the "lines" array to LineParcelable, and writing
 * to a Parcel writes each line's id, name and stations in turn.
 */
package com.evnebex.app.common.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RailCompanyParcelable implements BaseParcelableImpl<JSONObject> {
    public String id, name;
    public ArrayList<LineParcelable> lines;

    /**
     * The lines list is created before parsing, so it stays non-null after any JSONException,
     * which is only logged. A missing "name" leaves name null and lines empty, because the array
     * is read after it.
     */
    public RailCompanyParcelable(JSONObject json) {
        lines = new ArrayList<LineParcelable>();
        try {
            id = json.getString("id");
            name = json.getString("name");
            JSONArray lines = json.getJSONArray("lines");
            int size = lines.length();
            for (int i = 0; i < size; i++) {
                // LineParcelable catches its own errors, so a line with no "stations" key is still
                // added, holding the id and name it read.
                this.lines.add(new LineParcelable(lines.getJSONObject(i)));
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
        dest.writeString(id);
        dest.writeString(name);
        dest.writeTypedList(lines);
    }

    public RailCompanyParcelable(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        // Each line is read back through LineParcelable.CREATOR, in the same id, name, stations
        // order that it wrote.
        this.lines = in.createTypedArrayList(LineParcelable.CREATOR);
    }

    public static final Parcelable.Creator<RailCompanyParcelable> CREATOR = new Parcelable.Creator<RailCompanyParcelable>() {
        public RailCompanyParcelable createFromParcel(Parcel in) {
            return new RailCompanyParcelable(in);
        }

        public RailCompanyParcelable[] newArray(int size) {
            return new RailCompanyParcelable[size];
        }
    };
}
