/*
 * Pairs a key with a list of string values so the pair can be passed in a Parcel. The key is
 * written and read first, then the list.
 */
package com.evnebex.app.common.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QueryParameterParcelable implements Parcelable {
    public String key;
    public List<String> values;

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    public QueryParameterParcelable(String key, List<String> values) {
        this.key = key;
        this.values = values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeStringList(this.values);
    }

    public QueryParameterParcelable(Parcel in) {
        this.key = in.readString();
        // Returns a new ArrayList of the values, or null if null was written.
        this.values = in.createStringArrayList();
    }

    public static final Parcelable.Creator<QueryParameterParcelable> CREATOR = new Parcelable.Creator<QueryParameterParcelable>() {
        public QueryParameterParcelable createFromParcel(Parcel source) {
            return new QueryParameterParcelable(source);
        }

        public QueryParameterParcelable[] newArray(int size) {
            return new QueryParameterParcelable[size];
        }
    };
}
