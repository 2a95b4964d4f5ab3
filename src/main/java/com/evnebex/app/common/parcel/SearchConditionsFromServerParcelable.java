/*
 * Parses a server JSON list of search conditions into ItemParcelable option lists, one per known
 * condition, and passes them through Parcels. Each condition is either single-select, keyed by
 * "id" with one "options" array, or a range, keyed by "id_from" with "options_from" and
 * "options_to" arrays that fill a matching From/To pair. Lists for conditions the server does not
 * send stay null. writeToParcel and the Parcel constructor must keep count first and then the
 * twelve lists in the same order.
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
 * サーバから取得した希望条件パラメータ群を保持するParcelableクラス。
 */
public class SearchConditionsFromServerParcelable implements BaseParcelableImpl<JSONObject> {

    /**
     * One try wraps the whole loop. The first JSONException, such as a condition without its
     * expected arrays or an option without "id" or "name", is logged and drops that condition and
     * every later one. Lists already assigned are kept. count is not set here and stays 0.
     */
    public SearchConditionsFromServerParcelable(JSONObject json) {
        try {
            JSONArray conditions = json.getJSONArray("conditions");
            int condNum = conditions.length();
            for (int i = 0; i < condNum; i++ ) {
                JSONObject condition = conditions.getJSONObject(i);
                // The presence of "id" picks the single-list form. Any other condition is treated
                // as a range and must have "id_from".
                if (condition.has("id")) {
                    String id = condition.getString("id");
                    ArrayList<ItemParcelable> array = new ArrayList<>();
                    JSONArray options = condition.getJSONArray("options");
                    int optionsLen = options.length();
                    for (int j = 0; j < optionsLen; j++) {
                        JSONObject option = options.getJSONObject(j);
                        array.add(new ItemParcelable(option.getString("id"), option.getString("name")));
                    }
                    // The option array is built before the id is checked, so an unknown id is
                    // parsed and then discarded. A repeated id replaces the earlier list.
                    if (id.equals("rentCondition")) {
                        rentCondition = array;
                    } else if (id.equals("desiredStayFrom")) {
                        desiredStayFrom = array;
                    } else if (id.equals("desiredPeriod")) {
                        desiredPeriod = array;
                    } else if (id.equals("campaign")) {
                        campaigns = array;
                    } else if (id.equals("layout")) {
                        layout = array;
                    } else if (id.equals("walk")) {
                        walk = array;
                    } else if (id.equals("propertyAge")) {
                        propertyAge = array;
                    } else if (id.equals("kodawari")) {
                        kodawari = array;
                    }
                } else {
                    ArrayList<ItemParcelable> fromArray = new ArrayList<>();
                    JSONArray optionsFrom = condition.getJSONArray("options_from");
                    // Only size ranges get a unit. A "sizeFrom" option named "20" becomes "20㎡",
                    // while rent option names are kept as sent.
                    String unit = "";
                    if (condition.getString("id_from").equals("sizeFrom")) {
                        unit = "㎡";
                    }
                    int optionsFromLen = optionsFrom.length();
                    for (int j = 0; j < optionsFromLen; j++) {
                        JSONObject option = optionsFrom.getJSONObject(j);
                        fromArray.add(new ItemParcelable(option.getString("id"), option.getString("name") + unit));
                    }
                    ArrayList<ItemParcelable> toArray = new ArrayList<>();
                    JSONArray optionsTo = condition.getJSONArray("options_to");
                    int optionsToLen = optionsTo.length();
                    for (int j = 0; j < optionsToLen; j++) {
                        JSONObject option = optionsTo.getJSONObject(j);
                        toArray.add(new ItemParcelable(option.getString("id"), option.getString("name") + unit));
                    }
                    // Range ids other than rentFrom and sizeFrom build both lists and then drop
                    // them.
                    if (condition.getString("id_from").equals("rentFrom")) {
                        rentFrom = fromArray;
                        rentTo = toArray;
                    } else if (condition.getString("id_from").equals("sizeFrom")) {
                        sizeFrom = fromArray;
                        sizeTo = toArray;
                    }
                }
            }
        } catch (JSONException e) {
            Timber.d(e.getMessage());
        }

    }

    /**
     * Leaves every list null and count at 0.
     */
    public SearchConditionsFromServerParcelable() {
    }

    /**
     * A list that was null when written comes back null, because writeTypedList and
     * createTypedArrayList carry null through.
     */
    public SearchConditionsFromServerParcelable(Parcel in) {
        count = in.readInt();
        campaigns = in.createTypedArrayList(ItemParcelable.CREATOR);
        rentFrom = in.createTypedArrayList(ItemParcelable.CREATOR);
        rentTo = in.createTypedArrayList(ItemParcelable.CREATOR);
        desiredStayFrom = in.createTypedArrayList(ItemParcelable.CREATOR);
        desiredPeriod = in.createTypedArrayList(ItemParcelable.CREATOR);
        rentCondition = in.createTypedArrayList(ItemParcelable.CREATOR);
        layout = in.createTypedArrayList(ItemParcelable.CREATOR);
        sizeFrom = in.createTypedArrayList(ItemParcelable.CREATOR);
        sizeTo = in.createTypedArrayList(ItemParcelable.CREATOR);
        walk = in.createTypedArrayList(ItemParcelable.CREATOR);
        propertyAge = in.createTypedArrayList(ItemParcelable.CREATOR);
        kodawari = in.createTypedArrayList(ItemParcelable.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(count);
        dest.writeTypedList(campaigns);
        dest.writeTypedList(rentFrom);
        dest.writeTypedList(rentTo);
        dest.writeTypedList(desiredStayFrom);
        dest.writeTypedList(desiredPeriod);
        dest.writeTypedList(rentCondition);
        dest.writeTypedList(layout);
        dest.writeTypedList(sizeFrom);
        dest.writeTypedList(sizeTo);
        dest.writeTypedList(walk);
        dest.writeTypedList(propertyAge);
        dest.writeTypedList(kodawari);
    }

    public static final Parcelable.Creator<SearchConditionsFromServerParcelable> CREATOR =
            new Parcelable.Creator<SearchConditionsFromServerParcelable>() {
                public SearchConditionsFromServerParcelable createFromParcel(Parcel in) {
                    return new SearchConditionsFromServerParcelable(in);
                }

                public SearchConditionsFromServerParcelable[] newArray(int size) {
                    return new SearchConditionsFromServerParcelable[size];
                }
            };

    /**
     * Only read and written through Parcels; the JSON constructor does not set it.
     */
    public int count;
    public ArrayList<ItemParcelable> campaigns;
    public ArrayList<ItemParcelable> rentFrom;
    public ArrayList<ItemParcelable> rentTo;
    public ArrayList<ItemParcelable> desiredStayFrom;
    public ArrayList<ItemParcelable> desiredPeriod;
    public ArrayList<ItemParcelable> rentCondition;
    public ArrayList<ItemParcelable> layout;
    public ArrayList<ItemParcelable> sizeFrom;
    public ArrayList<ItemParcelable> sizeTo;
    public ArrayList<ItemParcelable> walk;
    public ArrayList<ItemParcelable> propertyAge;
    public ArrayList<ItemParcelable> kodawari;
}
