/*
 * Holds one center's id, name and type, filled from a JSON object or from a Parcel. Both paths
 * handle the strings in the same order: id, name, type.
 */
package com.evnebex.app.common.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CenterParcelable implements BaseParcelableImpl<JSONObject> {
    public String id, name, type;

    /**
     * Each getString throws on a missing key, and the catch only logs, so the fields after the
     * missing key stay null. For example, a missing "name" leaves both name and type null while id
     * is set.
     */
    public CenterParcelable(JSONObject json) {
        try {
            id = json.getString("id");
            name = json.getString("name");
            type = json.getString("type");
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
        dest.writeString(type);
    }

    /**
     * Must read the strings in the order writeToParcel wrote them.
     */
    public CenterParcelable(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<CenterParcelable> CREATOR = new Parcelable.Creator<CenterParcelable>() {
        public CenterParcelable createFromParcel(Parcel in) {
            return new CenterParcelable(in);
        }

        public CenterParcelable[] newArray(int size) {
            return new CenterParcelable[size];
        }
    };
}
