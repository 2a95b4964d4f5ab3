/*
 * Represents a line with an id, a name and a list of stations, where each station is an
 * ItemParcelable. It is filled from a JSON object, from a Parcel, or from an id alone. clone gives
 * a deep copy that also clones each station, so edits to the copy leave the original untouched.
 * RailCompanyParcelable builds these from its "lines" array.
 */
package com.evnebex.app.common.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LineParcelable implements BaseParcelableImpl<JSONObject>, Cloneable {

    public String id, name;

    public ArrayList<ItemParcelable> stations;

    /**
     * The stations list is created before parsing, so it is empty rather than null when a key is
     * missing. A JSONException stops the parse and keeps the stations added so far.
     */
    public LineParcelable(JSONObject json) {
        stations = new ArrayList<ItemParcelable>();
        try {
            id = json.getString("id");
            name = json.getString("name");
            JSONArray stations = json.getJSONArray("stations");
            int size = stations.length();
            for (int i = 0; i < size; i++) {
                // Reads each station object twice, once for "id" and once for "name".
                this.stations.add(new ItemParcelable(stations.getJSONObject(i).getString("id"), stations.getJSONObject(i).getString("name")));
            }
        } catch (JSONException e) {
            Timber.d(e.getMessage());
        }
    }

    /**
     * This constructor leaves stations null. writeToParcel then writes a null list, which reads
     * back as null.
     */
    public LineParcelable(String id) {
        this.id = id;
        name = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeTypedList(stations);
    }

    public LineParcelable(Parcel in) {
        id = in.readString();
        name = in.readString();
        // Read order must match writeToParcel: id, name, stations.
        stations = in.createTypedArrayList(ItemParcelable.CREATOR);
    }

    @Override
    public LineParcelable clone() {
        LineParcelable cloned = null;
        try {
            cloned = (LineParcelable) super.clone();
            cloned.id = new String(id);
            cloned.name = new String(name);
            cloned.stations = new ArrayList<ItemParcelable>();
            if (stations != null) {
                for (ItemParcelable p: stations) {
                    cloned.stations.add(p.clone());
                }
            }
        } catch (CloneNotSupportedException e) {
            Timber.d(e.getMessage());
        }
        return cloned;
    }

    public static final Parcelable.Creator<LineParcelable> CREATOR = new Parcelable.Creator<LineParcelable>() {
        public LineParcelable createFromParcel(Parcel in) {
            return new LineParcelable(in);
        }

        public LineParcelable[] newArray(int size) {
            return new LineParcelable[size];
        }
    };
}
