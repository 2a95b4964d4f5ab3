package com.evnebex.app.common.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One property of the map search, with the texts of its info window and its marker position.
 */
public class PropertyInMapParcelable implements BaseParcelableImpl<JSONObject> {
    /**
     * Cost, flags and position are all kept as the text the JSON gives. Nothing is parsed into
     * numbers.
     */
    public String detailUrl, noChukai, ownProperty, route, roomNo, cost, extraCost, noTaxFlag, liveStart;
    public String imageUrl, latitude, longitude, housingType, visibleOnMap;

    /**
     * Every key but imageUrl is required; a missing key throws to the caller. A missing imageUrl
     * is read as "".
     */
    public PropertyInMapParcelable(JSONObject json) throws JSONException {
        detailUrl = json.getString("detailUrl");
        noChukai = json.getString("noChukai");
        ownProperty = json.getString("ownProperty");
        route = json.getString("route");
        roomNo = json.getString("roomNo");
        cost = json.getString("cost");
        extraCost = json.getString("extraCost");
        noTaxFlag = json.getString("noTaxFlag");
        liveStart = json.getString("liveStart");
        // The only optional key. It still keeps its place between liveStart and latitude in the
        // parcel order.
        imageUrl = json.optString("imageUrl");
        latitude = json.getString("latitude");
        longitude = json.getString("longitude");
        housingType = json.getString("housingType");
        visibleOnMap = json.getString("visibleOnMap");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(detailUrl);
        dest.writeString(noChukai);
        dest.writeString(ownProperty);
        dest.writeString(route);
        dest.writeString(roomNo);
        dest.writeString(cost);
        dest.writeString(extraCost);
        dest.writeString(noTaxFlag);
        dest.writeString(liveStart);
        // imageUrl is written tenth. The Parcel constructor must read it at the same place, or
        // every later field shifts by one.
        dest.writeString(imageUrl);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(housingType);
        dest.writeString(visibleOnMap);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. A new field has to go in at the same
     * position in both methods.
     */
    public PropertyInMapParcelable(Parcel in) {
        this.detailUrl = in.readString();
        this.noChukai = in.readString();
        this.ownProperty = in.readString();
        this.route = in.readString();
        this.roomNo = in.readString();
        this.cost = in.readString();
        this.extraCost = in.readString();
        this.noTaxFlag = in.readString();
        this.liveStart = in.readString();
        this.imageUrl = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.housingType = in.readString();
        this.visibleOnMap = in.readString();
    }

    public static final Parcelable.Creator<PropertyInMapParcelable> CREATOR = new Parcelable.Creator<PropertyInMapParcelable>() {
        public PropertyInMapParcelable createFromParcel(Parcel in) {
            return new PropertyInMapParcelable(in);
        }

        public PropertyInMapParcelable[] newArray(int size) {
            return new PropertyInMapParcelable[size];
        }
    };
}
