/*
 * Builds a list of CenterParcelable entries from the "centers" array of a JSON object and sends
 * that list through a Parcel.
 */
package com.evnebex.app.common.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CenterListParcelable implements BaseParcelableImpl<JSONObject> {
    public ArrayList<CenterParcelable> centers;

    /**
     * The local array shadows the field, which is why the loop adds to this.centers. A
     * JSONException keeps the centers added so far.
     */
    public CenterListParcelable(JSONObject json) {
        centers = new ArrayList<CenterParcelable>();
        try {
            JSONArray centers = json.getJSONArray("centers");
            int size = centers.length();
            for (int i = 0; i < size; i++) {
                // CenterParcelable handles its own missing keys, so a center without "type" is
                // still added, with type left null.
                this.centers.add(new CenterParcelable(centers.getJSONObject(i)));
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
        dest.writeTypedList(centers);
    }

    public CenterListParcelable(Parcel in) {
        // The list is read back through CenterParcelable.CREATOR, which reads each entry's three
        // strings in their written order.
        centers = in.createTypedArrayList(CenterParcelable.CREATOR);
    }

    public static final Parcelable.Creator<CenterListParcelable> CREATOR = new Parcelable.Creator<CenterListParcelable>() {
        public CenterListParcelable createFromParcel(Parcel in) {
            return new CenterListParcelable(in);
        }

        public CenterListParcelable[] newArray(int size) {
            return new CenterListParcelable[size];
        }
    };
}
