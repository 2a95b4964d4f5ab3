/*
 * Holds an id, a name and a note, where the note starts empty. The type can go through a Parcel
 * and can be deep-copied with clone, which LineParcelable uses to copy its stations.
 */
package com.evnebex.app.common.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import timber.log.Timber;

public class ItemParcelable implements Parcelable, Cloneable {

    public static final String TAG = ItemParcelable.class.getSimpleName();

    public String id, name, note;

    /**
     * The note always starts as an empty string here, not null.
     */
    public ItemParcelable(String id, String name) {
        this.id = id;
        this.name = name;
        note = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(note);
    }

    /**
     * Fields come back in write order; a note written as null is read back as null.
     */
    public ItemParcelable(Parcel in) {
        id = in.readString();
        name = in.readString();
        note = in.readString();
    }

    @Override
    public ItemParcelable clone() {
        ItemParcelable cloned = null;
        try {
            cloned = (ItemParcelable) super.clone();
            cloned.id = new String(id);
            cloned.name = new String(name);
            cloned.note = new String(note);
        } catch (CloneNotSupportedException e) {
            Timber.d(TAG, e.getMessage());
        }
        return cloned;
    }

    public static final Parcelable.Creator<ItemParcelable> CREATOR = new Parcelable.Creator<ItemParcelable>() {
        public ItemParcelable createFromParcel(Parcel in) {
            return new ItemParcelable(in);
        }

        public ItemParcelable[] newArray(int size) {
            return new ItemParcelable[size];
        }
    };
}
