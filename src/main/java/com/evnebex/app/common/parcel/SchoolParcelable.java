/*
 * Holds one school's id, name, code, latitude and longitude strings, address and scope. It can be
 * built from JSON, from four given values or from a Parcel, and can be copied with clone. All
 * values stay strings throughout. writeToParcel and the Parcel constructor share one field order
 * that differs from the JSON read order, so the two must change together.
 */
package com.evnebex.app.common.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 学校 Parcelableクラス。
 */

public class SchoolParcelable implements BaseParcelableImpl<JSONObject>, Cloneable {

    /**
     * Reads the keys one by one, so a missing key stops parsing at that point. Fields read before
     * it stay set, the rest stay null, and the error is only logged.
     */
    public SchoolParcelable(JSONObject json) {
        try {
            id = json.getString("id");
            facilityIdo = json.getString("facility_ido");
            facilityKeido = json.getString("facility_keido");
            kashiraCode = json.getString("kashira_code");
            name = json.getString("name");
            address = json.getString("address");
            facilityScope = json.getString("facility_scope");
        } catch (JSONException e) {
            Timber.d(e.getMessage());
        }
    }

    public SchoolParcelable() {
    }

    /**
     * Leaves id, kashiraCode and address null, so a Parcel written from this object carries nulls
     * for them.
     */
    public SchoolParcelable(String name, String lat, String lon, String scope) {
        this.name = name;
        facilityIdo = lat;
        facilityKeido = lon;
        facilityScope = scope;
    }

    /**
     * Reads id, name, kashiraCode, facilityIdo, facilityKeido, address, facilityScope, the same
     * order writeToParcel uses.
     */
    public SchoolParcelable(Parcel in) {
        id = in.readString();
        name = in.readString();
        kashiraCode = in.readString();
        facilityIdo = in.readString();
        facilityKeido = in.readString();
        address = in.readString();
        facilityScope = in.readString();
    }

    @Override
    public SchoolParcelable clone() {
        SchoolParcelable obj = null;
        try {
            obj = (SchoolParcelable) super.clone();
            obj.id = this.id;
            obj.facilityIdo = this.facilityIdo;
            obj.facilityKeido = this.facilityKeido;
            obj.kashiraCode = this.kashiraCode;
            obj.name = this.name;
            obj.address = this.address;
            obj.facilityScope = this.facilityScope;
        } catch (CloneNotSupportedException e) {
            Timber.d(e.getMessage());
        }
        return obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(kashiraCode);
        parcel.writeString(facilityIdo);
        parcel.writeString(facilityKeido);
        parcel.writeString(address);
        parcel.writeString(facilityScope);
    }

    public static final Parcelable.Creator<SchoolParcelable> CREATOR =
            new Parcelable.Creator<SchoolParcelable>() {
                @Override
                public SchoolParcelable createFromParcel(Parcel in) {
                    return new SchoolParcelable(in);
                }

                @Override
                public SchoolParcelable[] newArray(int size) {
                    return new SchoolParcelable[size];
                }
            };

    public String id;
    public String name;
    public String kashiraCode;
    public String facilityIdo;
    public String facilityKeido;
    public String address;
    public String facilityScope;
}
