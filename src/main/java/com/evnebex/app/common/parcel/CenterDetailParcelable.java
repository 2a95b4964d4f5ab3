package com.evnebex.app.common.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Details of one center: name, address, contact, opening hours and position.
 */
public class CenterDetailParcelable implements BaseParcelableImpl<JSONObject> {
    /**
     * Every value, latitude and longitude included, is kept as the JSON text. After a failed read,
     * some fields can be null.
     */
    public String name, address1, address2, tel, fax, openingHours, regularHoliday, latitude, longitude;

    /**
     * Fields are read in order; a missing key leaves it and every later field null, and the error
     * is only logged.
     */
    public CenterDetailParcelable(JSONObject json) {
        try {
            name = json.getString("name");
            address1 = json.getString("address1");
            address2 = json.getString("address2");
            tel = json.getString("tel");
            fax = json.getString("fax");
            openingHours = json.getString("openingHours");
            regularHoliday = json.getString("regularHoliday");
            latitude = json.getString("latitude");
            longitude = json.getString("longitude");
        } catch (JSONException e) {
            // Only the message is logged. The object is still built, holding the fields read
            // before the missing key.
            Timber.d(e.getMessage());
        }
    }

    @Override
    public int describeContents() {
        // Nothing but strings is written, so there are no content flags to report.
        return 0;
    }

    /**
     * Write order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(tel);
        dest.writeString(fax);
        dest.writeString(openingHours);
        dest.writeString(regularHoliday);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    /**
     * Reads in the order writeToParcel wrote. writeString and readString carry null, so null
     * fields survive the round trip.
     */
    public CenterDetailParcelable(Parcel in) {
        this.name = in.readString();
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.tel = in.readString();
        this.fax = in.readString();
        this.openingHours = in.readString();
        this.regularHoliday = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
    }

    /**
     * Android looks this field up by name when it rebuilds the object from a Parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<CenterDetailParcelable> CREATOR = new Parcelable.Creator<CenterDetailParcelable>() {
        public CenterDetailParcelable createFromParcel(Parcel in) {
            return new CenterDetailParcelable(in);
        }

        public CenterDetailParcelable[] newArray(int size) {
            return new CenterDetailParcelable[size];
        }
    };
}
