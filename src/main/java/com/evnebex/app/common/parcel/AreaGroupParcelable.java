/*
 * Pairs a group name with a list of ItemParcelable entries so the group can travel in a Parcel.
 * writeToParcel writes the name and then the typed list, and the Parcel constructor reads them
 * back in that same order through ItemParcelable.CREATOR.
 */
package com.evnebex.app.common.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AreaGroupParcelable implements Parcelable {
    public String name;
    public ArrayList<ItemParcelable> items;

    /**
     * Keeps the caller's list reference as given.
     */
    public AreaGroupParcelable(String name, ArrayList<ItemParcelable> items) {
        this.name = name;
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of name and then items must match the read order in the Parcel
        // constructor.
        dest.writeString(name);
        dest.writeTypedList(items);
    }

    public AreaGroupParcelable(Parcel in) {
        this.name = in.readString();
        // A list written as null comes back as null; otherwise it comes back as a new ArrayList.
        this.items = in.createTypedArrayList(ItemParcelable.CREATOR);
    }

    public static final Parcelable.Creator<AreaGroupParcelable> CREATOR = new Parcelable.Creator<AreaGroupParcelable>() {
        public AreaGroupParcelable createFromParcel(Parcel in) {
            return new AreaGroupParcelable(in);
        }

        public AreaGroupParcelable[] newArray(int size) {
            return new AreaGroupParcelable[size];
        }
    };
}
