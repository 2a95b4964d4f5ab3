/*
 * Turns a JSON object whose "schools" array holds school objects into a list of SchoolParcelable,
 * and carries that list, with an id and a name, across Android Parcels. The Parcel constructor and
 * writeToParcel must keep the same field order: listId, listName, then the typed school list.
 */
package com.evnebex.app.common.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 学校リスト Parcelableクラス。
 */

public class SchoolListParcelable implements BaseParcelableImpl<JSONObject> {

    /**
     * Fills only schools, so listId and listName stay null. A JSONException, such as a missing
     * "schools" key or an element that is not an object, is logged and ends the loop, and the
     * schools already added are kept.
     */
    public SchoolListParcelable(JSONObject json) {
        schools = new ArrayList<>();
        try {
            JSONArray schoolList = json.getJSONArray("schools");
            int schoolsLen = schoolList.length();
            for (int i = 0; i < schoolsLen; i++) {
                schools.add(new SchoolParcelable(schoolList.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Timber.d(e.getMessage());
        }
    }

    public SchoolListParcelable(Parcel in) {
        listId = in.readString();
        listName = in.readString();
        // Reads in the order writeToParcel writes. A list written as null comes back as null.
        schools = in.createTypedArrayList(SchoolParcelable.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(listId);
        parcel.writeString(listName);
        parcel.writeTypedList(schools);
    }

    public static final Parcelable.Creator<SchoolListParcelable> CREATOR =
            new Parcelable.Creator<SchoolListParcelable>() {
                @Override
                public SchoolListParcelable createFromParcel(Parcel in) {
                    return new SchoolListParcelable(in);
                }

                @Override
                public SchoolListParcelable[] newArray(int size) {
                    return new SchoolListParcelable[size];
                }
            };

    public String listId;
    public String listName;
    public ArrayList<SchoolParcelable> schools;
}
