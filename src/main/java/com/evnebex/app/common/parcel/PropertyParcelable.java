/*
 * Represents one property listing, filled from a JSON object or read back from a Parcel. The JSON
 * constructor reads keys one by one and stops at the first JSONException, which it only logs, so
 * every field after a missing key stays null. Code lists are filtered to drop "0" entries, and
 * each room object becomes a PropertyRoomsParcelable. writeToParcel and the Parcel constructor
 * walk the fields in one fixed order, which differs from the JSON order, so both must change
 * together.
 */
package com.evnebex.app.common.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PropertyParcelable implements BaseParcelableImpl<JSONObject> {
    public String id, detailUrl, contract, kameitenCode, roomNo, name, address, route1, route2;
    public String madori, menseki, chikunen, rent, rentTokuwari, tokuwari, kyoeki;
    public String imageUrl, shikikin, reikin, rank, centerType, kikan, armalFlg, date;

    public String bkTypeName;
    public String noShikikinReikinFlg;
    public String noShikikinFlg;
    public String noReikinFlg;
    public String newBkFlg;

    /**
     * Null when the "campcd" array is empty or parsing stopped earlier; otherwise a list that can
     * be empty, because ["0"] gives an empty list.
     */
    public ArrayList<String> campCodes;
    public ArrayList<String> kodawariList;
    /**
     * Set when the object is built, so the JSON and no-argument paths never leave it null.
     */
    public ArrayList<PropertyRoomsParcelable> rooms = new ArrayList<>();

    /**
     * Leaves every field null except rooms, which is an empty list.
     */
    public PropertyParcelable() { }

    /**
     * The keys read with getString, from id through armalFlg and then bkTypeName through
     * noReikinFlg, are all required: if "rank" is missing, all later fields stay null, newBkFlg
     * included.
     */
    public PropertyParcelable(JSONObject json) {
        try {
            id = json.getString("id");
            detailUrl = json.getString("detailUrl");
            contract = json.getString("contract");
            kameitenCode = json.getString("kameiten_code");
            roomNo = json.getString("roomNo");
            name = json.getString("name");
            address = json.getString("address");
            route1 = json.getString("route1");
            route2 = json.getString("route2");
            madori = json.getString("madori");
            menseki = json.getString("menseki");
            chikunen = json.getString("chikunen");
            rent = json.getString("rent");
            rentTokuwari = json.getString("rent_tokuwari");
            tokuwari = json.getString("tokuwari");
            kyoeki = json.getString("kyoeki");
            String img = json.getString("img");
            // Relative image paths are resolved against the site root.
            imageUrl = img.startsWith("http") ? img : "https://sp.example/" + img;
            shikikin = json.getString("shikikin");
            reikin = json.getString("reikin");
            rank = json.getString("rank");
            centerType = json.getString("centerType");
            kikan = json.getString("kikan");
            armalFlg = json.getString("armalFlg");

            // "campcd" is required, because getJSONArray throws when the key is missing.
            JSONArray codes = json.getJSONArray("campcd");
            if (codes.length() != 0) {
                campCodes = new ArrayList<String>();
                int size = codes.length();
                for (int i = 0; i < size; i++) {
                    String code = codes.getString(i);
                    // Entries equal to "0" are dropped, so ["0", "12"] gives ["12"].
                    if (!code.equals("0")) campCodes.add(code);
                }
            }

            // "kodawari" is optional; when it is absent or empty, kodawariList stays null.
            if (json.has("kodawari")) {
                JSONArray kodawari = json.getJSONArray("kodawari");
                if (kodawari.length() != 0) {
                    kodawariList = new ArrayList<String>();
                    int size = kodawari.length();
                    for (int i = 0; i < size; i++) {
                        String code = kodawari.getString(i);
                        if (!code.equals("0")) kodawariList.add(code);
                    }
                }
            }

            // A failure inside one room stops the whole parse, leaving later fields null but
            // keeping the rooms already added.
            if (json.has("room")) {
                JSONArray allRooms = json.getJSONArray("room");
                if (allRooms.length() != 0) {
                    int size = allRooms.length();
                    for (int i = 0; i < size; i++) {
                        rooms.add(new PropertyRoomsParcelable(allRooms.getJSONObject(i)));
                    }
                }
            }

            // date stays null when the key is absent.
            if (json.has("date")) date = json.getString("date");

            bkTypeName = json.getString("bkTypeName");
            noShikikinReikinFlg = json.getString("noShikikinReikinFlg");
            noShikikinFlg = json.getString("noShikikinFlg");
            noReikinFlg = json.getString("noReikinFlg");
            // A missing newBkFlg defaults to "0", but only if parsing reached this line.
            if (json.has("newBkFlg")) newBkFlg = json.getString("newBkFlg"); else newBkFlg = "0";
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
        dest.writeString(id);
        dest.writeString(detailUrl);
        dest.writeString(contract);
        dest.writeString(kameitenCode);
        dest.writeString(roomNo);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(route1);
        dest.writeString(route2);
        dest.writeString(madori);
        dest.writeString(menseki);
        dest.writeString(chikunen);
        dest.writeString(rent);
        dest.writeString(rentTokuwari);
        dest.writeString(tokuwari);
        dest.writeString(kyoeki);
        dest.writeString(imageUrl);
        dest.writeString(shikikin);
        dest.writeString(reikin);
        dest.writeString(rank);
        dest.writeString(centerType);
        dest.writeString(kikan);
        dest.writeString(armalFlg);
        // Null lists are written as null and come back as null from createStringArrayList.
        dest.writeStringList(campCodes);
        dest.writeStringList(kodawariList);
        dest.writeTypedList(rooms);
        // date is written after rooms, not in its JSON position; the Parcel constructor reads it
        // at the same point.
        dest.writeString(date);
        dest.writeString(bkTypeName);
        dest.writeString(noShikikinReikinFlg);
        dest.writeString(noShikikinFlg);
        dest.writeString(noReikinFlg);
        dest.writeString(newBkFlg);
    }

    /**
     * Each read must match the write order exactly; one shifted line would put every later value
     * into the wrong field.
     */
    public PropertyParcelable(Parcel in) {
        this.id = in.readString();
        this.detailUrl = in.readString();
        this.contract = in.readString();
        this.kameitenCode = in.readString();
        this.roomNo = in.readString();
        this.name = in.readString();
        this.address = in.readString();
        this.route1 = in.readString();
        this.route2 = in.readString();
        this.madori = in.readString();
        this.menseki = in.readString();
        this.chikunen = in.readString();
        this.rent = in.readString();
        this.rentTokuwari = in.readString();
        this.tokuwari = in.readString();
        this.kyoeki = in.readString();
        this.imageUrl = in.readString();
        this.shikikin = in.readString();
        this.reikin = in.readString();
        this.rank = in.readString();
        this.centerType = in.readString();
        this.kikan = in.readString();
        this.armalFlg = in.readString();
        this.campCodes = in.createStringArrayList();
        this.kodawariList = in.createStringArrayList();
        // Rooms are rebuilt through PropertyRoomsParcelable.CREATOR, so that type's own write and
        // read order must also match.
        this.rooms = in.createTypedArrayList(PropertyRoomsParcelable.CREATOR);
        this.date = in.readString();
        this.bkTypeName = in.readString();
        this.noShikikinReikinFlg = in.readString();
        this.noShikikinFlg = in.readString();
        this.noReikinFlg = in.readString();
        this.newBkFlg = in.readString();
    }

    public static final Parcelable.Creator<PropertyParcelable> CREATOR = new Parcelable.Creator<PropertyParcelable>() {
        public PropertyParcelable createFromParcel(Parcel in) {
            return new PropertyParcelable(in);
        }

        public PropertyParcelable[] newArray(int size) {
            return new PropertyParcelable[size];
        }
    };
}
