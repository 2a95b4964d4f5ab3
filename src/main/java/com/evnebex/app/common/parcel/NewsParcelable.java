package com.evnebex.app.common.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One news item: read flag ("0" means unread), title, date and the URL of its page.
 */
public class NewsParcelable implements BaseParcelableImpl<JSONObject> {
    public String readFlag, title, date, permalink;

    /**
     * Every key is required; a missing key throws to the caller.
     */
    public NewsParcelable(JSONObject json) throws JSONException {
        // getString also accepts a number or boolean and returns its text, so a numeric readFlag
        // still arrives as text, for example "0".
        readFlag = json.getString("readFlag");
        title = json.getString("title");
        date = json.getString("date");
        permalink = json.getString("permalink");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order readFlag, title, date, permalink must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(readFlag);
        dest.writeString(title);
        dest.writeString(date);
        dest.writeString(permalink);
    }

    /**
     * Reads in writeToParcel's order. Swapping two reads would silently swap those fields, because
     * all four are strings.
     */
    public NewsParcelable(Parcel in) {
        this.readFlag = in.readString();
        this.title = in.readString();
        this.date = in.readString();
        this.permalink = in.readString();
    }

    public static final Parcelable.Creator<NewsParcelable> CREATOR = new Parcelable.Creator<NewsParcelable>() {
        public NewsParcelable createFromParcel(Parcel in) {
            return new NewsParcelable(in);
        }

        public NewsParcelable[] newArray(int size) {
            return new NewsParcelable[size];
        }
    };
}
