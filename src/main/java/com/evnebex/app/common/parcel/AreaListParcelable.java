/*
 * Turns a JSON object with an "initials" array into a list of AreaGroupParcelable groups, one per
 * initial, each holding its cities as ItemParcelable id and name pairs. The parcel form stores
 * only the group list, and each group writes its own name and items.
 */
package com.evnebex.app.common.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AreaListParcelable implements BaseParcelableImpl<JSONObject> {
    public ArrayList<AreaGroupParcelable> areaGroups;

    /**
     * Any JSONException stops the parse and is only logged, so the groups added before it remain.
     * A group is added only after its whole city loop finishes, so if the second initial lacks
     * "cities" the result holds just the first group.
     */
    public AreaListParcelable(JSONObject json) {
        areaGroups = new ArrayList<AreaGroupParcelable>();
        try {
            JSONArray initials = json.getJSONArray("initials");
            int size = initials.length();
            for (int i = 0; i < size; i++) {
                ArrayList<ItemParcelable> items = new ArrayList<ItemParcelable>();

                JSONObject initial = initials.getJSONObject(i);
                String name = initial.getString("name");
                JSONArray cities = initial.getJSONArray("cities");
                int size2 = cities.length();
                for (int j = 0; j < size2; j++) {
                    JSONObject city = cities.getJSONObject(j);
                    items.add(new ItemParcelable(city.getString("id"), city.getString("name")));
                }
                // Each group receives its own copy of the items list.
                areaGroups.add(new AreaGroupParcelable(name, new ArrayList<ItemParcelable>(items)));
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
        dest.writeTypedList(areaGroups);
    }

    public AreaListParcelable(Parcel in) {
        this.areaGroups = in.createTypedArrayList(AreaGroupParcelable.CREATOR);
    }

    public static final Parcelable.Creator<AreaListParcelable> CREATOR = new Parcelable.Creator<AreaListParcelable>() {
        public AreaListParcelable createFromParcel(Parcel in) {
            return new AreaListParcelable(in);
        }

        public AreaListParcelable[] newArray(int size) {
            return new AreaListParcelable[size];
        }
    };
}
