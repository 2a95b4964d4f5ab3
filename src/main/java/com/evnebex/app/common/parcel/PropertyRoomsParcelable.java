package com.evnebex.app.common.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One room entry of a property, kept as the JSON text it was built from.
 */
public class PropertyRoomsParcelable implements BaseParcelableImpl<JSONObject> {
    /**
     * Kept as text rather than as a JSONObject, so it can be written to a Parcel as one string.
     */
    public String json;

    public PropertyRoomsParcelable(JSONObject json) {
        // toString gives the compact JSON text, with no indentation.
        this.json = json.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }

    public PropertyRoomsParcelable(Parcel in) {
        this.json = in.readString();
    }

    public static final Parcelable.Creator<PropertyRoomsParcelable> CREATOR = new Parcelable.Creator<PropertyRoomsParcelable>() {
        public PropertyRoomsParcelable createFromParcel(Parcel in) {
            return new PropertyRoomsParcelable(in);
        }

        public PropertyRoomsParcelable[] newArray(int size) {
            return new PropertyRoomsParcelable[size];
        }
    };
}
