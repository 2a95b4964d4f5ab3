/*
 * Holds the conditions of one property search as public fields and converts them between forms: an
 * Android Parcel for passing between components, a deep copy from clone, URL query parameters read
 * by loadFromUrl, and a query string built by toQueryString. The add, contains and remove helpers
 * treat each selection list as a set keyed by id, so a second entry with an id already present is
 * ignored. Lines queued in pendingLines join lines only when toQueryString runs. setPref empties
 * the area, line, pending line and station selections because they depend on the prefecture.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.evnebex.app.common.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.common.request.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class SearchConditionsParcelable implements Parcelable, Cloneable {
    /**
     * Compared case-insensitively with "m" and "r" by isMonthlySearch and isRentSearch, and sent
     * as the "contract" parameter.
     */
    public String contractCode;
    public String contractBusiness;
    public ItemParcelable pref; // 都道府県
    public ArrayList<ItemParcelable> areas;
    public ItemParcelable rentFrom; // 賃料
    public ItemParcelable rentTo;
    public ItemParcelable desiredPeriod;
    public ItemParcelable desiredStayFrom; // 入居予定
    public ItemParcelable campaign; // キャンペーン
    public ItemParcelable sizeFrom;
    public ItemParcelable sizeTo;
    public ArrayList<ItemParcelable> layouts; // 間取り
    public ItemParcelable walk; // 駅歩条件
    public ItemParcelable propertyAge; // 築年数
    public ArrayList<ItemParcelable> rentConditions; // 入居条件
    public ArrayList<ItemParcelable> kodawari;
    public ArrayList<LineParcelable> lines; // 沿線
    public ArrayList<LineParcelable> pendingLines; // クエリ生成時に沿線へ追加される
    public ArrayList<ItemParcelable> stations; // 駅
    /**
     * Sent as the four facility_ parameters, but only when the station list is null or empty.
     */
    public SchoolParcelable school;
    /**
     * When non-empty and at least one station is selected, toQueryString sends a time search built
     * from the first station instead of a station list.
     */
    public String timeMax;
    public String keyword;
    /**
     * Set to 1 by loadFromUrl and kept by parcel and clone; toQueryString does not send it.
     */
    public int searchMode;
    /**
     * Latitude and longitude are kept as strings and sent unchanged when not empty.
     */
    public String latitude;
    public String longitude;


    public SearchConditionsParcelable() {
    }

    /**
     * Creates the list on first use, then adds the item only if no element has the same id. Adding
     * two items with id "a" leaves one entry. The isEmpty test only skips the scan, because
     * containsItem on an empty list is false anyway.
     */
    public void addArea(ItemParcelable item) {
        if (areas == null) {
            areas = new ArrayList<>();
        }
        if (areas.isEmpty() || !containsItem(areas, item)) {
            areas.add(item);
        }
    }

    public boolean containsArea(ItemParcelable item) {
        return containsItem(areas, item);
    }

    /**
     * Never returns null: a missing list is created and stored in the field, so a caller that adds
     * to the returned list changes this object.
     */
    public ArrayList<ItemParcelable> getArea() {
        if (areas == null) {
            areas = new ArrayList<>();
        }
        return areas;
    }



    /**
     * Same id-based set rule as addArea: a line whose id is already in lines is not added again.
     */
    public void addLine(LineParcelable line) {
        if (lines == null) {
            lines = new ArrayList<>();
        }
        if (lines.isEmpty() || !containsLine(line)) {
            lines.add(line);
        }
    }

    /**
     * Removes the first line whose id equals the given line's id, so a different instance with the
     * same id still matches. Does nothing when lines is null or no id matches.
     */
    public void removeLine(LineParcelable line) {
        if (lines != null) {
            int index = -1;
            for (int i = 0, size = lines.size(); i < size; i++) {
                if (lines.get(i).id.equals(line.id)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                lines.remove(index);
            }
        }
    }

    /**
     * Queues a line, with duplicates by id ignored, without touching lines; toQueryString later
     * merges the queue into lines through addLine.
     */
    public void addPendingLine(LineParcelable line) {
        if (pendingLines == null) {
            pendingLines = new ArrayList<>();
        }
        if (pendingLines.isEmpty() || !containsPendingLine(line)) {
            pendingLines.add(line);
        }
    }

    public void removePendingLine(LineParcelable line) {
        if (pendingLines != null) {
            int index = -1;
            for (int i = 0, size = pendingLines.size(); i < size; i++) {
                if (pendingLines.get(i).id.equals(line.id)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                pendingLines.remove(index);
            }
        }
    }

    /**
     * Linear scan that stops at the first id match. Returns false when pendingLines is null.
     */
    private boolean containsPendingLine(LineParcelable line) {
        boolean contains = false;
        if (pendingLines != null) {
            for (LineParcelable item : pendingLines) {
                contains = item.id.equals(line.id);
                if (contains) {
                    break;
                }
            }
        }
        return contains;
    }

    /**
     * Linear scan by id that stops at the first match. Returns false when lines is null, so
     * callers need no null check.
     */
    public boolean containsLine(LineParcelable line) {
        boolean contains = false;
        if (lines != null) {
            for (LineParcelable item : lines) {
                contains = item.id.equals(line.id);
                if (contains) {
                    break;
                }
            }
        }
        return contains;
    }

    /**
     * Same id-based set rule as addArea, applied to the station list.
     */
    public void addStation(ItemParcelable station) {
        if (stations == null) {
            stations = new ArrayList<>();
        }
        if (stations.isEmpty() || !containsItem(stations, station)) {
            stations.add(station);
        }
    }

    public boolean containsStation(ItemParcelable item) {
        return containsItem(stations, item);
    }

    /**
     * Never returns null. Like getArea, it stores a newly created list in the field so that later
     * additions through the result show in this object.
     */
    public ArrayList<ItemParcelable> getStation() {
        if (stations == null) {
            stations = new ArrayList<>();
        }
        return stations;
    }



    /**
     * Generic removal for any ItemParcelable list, such as areas, layouts or kodawari. Removes
     * only the first element with a matching id. A null list is ignored.
     */
    public final void removeItem(ArrayList<ItemParcelable> list, ItemParcelable item) {
        if (list != null) {
            int index = -1;
            for (int i = 0, size = list.size(); i < size; i++) {
                if (list.get(i).id.equals(item.id)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                list.remove(index);
            }
        }
    }

    /**
     * Shared id comparison used by addArea, addStation and the contains helpers. A null list gives
     * false.
     */
    public final boolean containsItem(ArrayList<ItemParcelable> list, ItemParcelable item) {
        boolean contains = false;
        if (list != null) {
            for (ItemParcelable element : list) {
                contains = element.id.equals(item.id);
                if (contains) {
                    break;
                }
            }
        }
        return contains;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel stores values without names, so this order must match the private Parcel
     * constructor exactly. For example, walk and propertyAge are written before layouts, unlike
     * the order of the field declarations. A null list written with writeTypedList comes back as
     * null from createTypedArrayList, so null and empty lists stay distinct through a parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contractCode);
        dest.writeString(contractBusiness);
        dest.writeParcelable(pref, flags);
        dest.writeTypedList(areas);
        dest.writeParcelable(rentFrom, flags);
        dest.writeParcelable(rentTo, flags);
        dest.writeParcelable(desiredPeriod, flags);
        dest.writeParcelable(desiredStayFrom, flags);
        dest.writeParcelable(campaign, flags);
        dest.writeParcelable(sizeFrom, flags);
        dest.writeParcelable(sizeTo, flags);
        dest.writeParcelable(walk, flags);
        dest.writeParcelable(propertyAge, flags);
        dest.writeTypedList(layouts);
        dest.writeTypedList(rentConditions);
        dest.writeTypedList(kodawari);
        dest.writeTypedList(lines);
        dest.writeTypedList(pendingLines);
        dest.writeTypedList(stations);
        dest.writeParcelable(school, flags);
        dest.writeString(timeMax);
        dest.writeString(keyword);
        dest.writeInt(searchMode);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    /**
     * Used by the Android framework to rebuild instances from a Parcel through the private
     * constructor.
     */
    public static final Creator<SearchConditionsParcelable> CREATOR = new Creator<SearchConditionsParcelable>() {

        @Override
        public SearchConditionsParcelable createFromParcel(Parcel source) {
            return new SearchConditionsParcelable(source);
        }

        @Override
        public SearchConditionsParcelable[] newArray(int size) {
            return new SearchConditionsParcelable[size];
        }
    };

    /**
     * Reads fields in the same sequence writeToParcel wrote them. Any field added to one method
     * must be added at the same position in the other, or every later read is shifted.
     */
    private SearchConditionsParcelable(Parcel in) {
        contractCode = in.readString();
        contractBusiness = in.readString();
        pref = in.readParcelable(ItemParcelable.class.getClassLoader());
        areas = in.createTypedArrayList(ItemParcelable.CREATOR);
        rentFrom = in.readParcelable(ItemParcelable.class.getClassLoader());
        rentTo = in.readParcelable(ItemParcelable.class.getClassLoader());
        desiredPeriod = in.readParcelable(ItemParcelable.class.getClassLoader());
        desiredStayFrom = in.readParcelable(ItemParcelable.class.getClassLoader());
        campaign = in.readParcelable(ItemParcelable.class.getClassLoader());
        sizeFrom = in.readParcelable(ItemParcelable.class.getClassLoader());
        sizeTo = in.readParcelable(ItemParcelable.class.getClassLoader());
        walk = in.readParcelable(ItemParcelable.class.getClassLoader());
        propertyAge = in.readParcelable(ItemParcelable.class.getClassLoader());
        layouts = in.createTypedArrayList(ItemParcelable.CREATOR);
        rentConditions = in.createTypedArrayList(ItemParcelable.CREATOR);
        kodawari = in.createTypedArrayList(ItemParcelable.CREATOR);
        lines = in.createTypedArrayList(LineParcelable.CREATOR);
        pendingLines = in.createTypedArrayList(LineParcelable.CREATOR);
        stations = in.createTypedArrayList(ItemParcelable.CREATOR);
        school = in.readParcelable(SchoolParcelable.class.getClassLoader());
        timeMax = in.readString();
        keyword = in.readString();
        searchMode = in.readInt();
        latitude = in.readString();
        longitude = in.readString();
    }


    /**
     * super.clone copies searchMode and every reference. Each step below then replaces an object
     * reference with its own copy, so editing the clone's lists or items leaves the original
     * unchanged. If super.clone throws, the message is logged and null is returned.
     */
    @Override
    public SearchConditionsParcelable clone() {
        SearchConditionsParcelable clone = null;
        try {
            clone = (SearchConditionsParcelable) super.clone();

            if (contractCode != null) {
                clone.contractCode = new String(contractCode);
            }
            if (contractBusiness != null) {
                clone.contractBusiness = new String(contractBusiness);
            }
            if (pref != null) {
                clone.pref = pref.clone();
            }

            // Each list in the clone is non-null even when the original's list is null, so a null
            // areas becomes an empty list here. A parcel round trip, in contrast, keeps null.
            clone.areas = new ArrayList<>();
            if (areas != null) {
                for (ItemParcelable item : areas) {
                    clone.areas.add(item.clone());
                }
            }
            if (rentFrom != null) {
                clone.rentFrom = rentFrom.clone();
            }
            if (rentTo != null) {
                clone.rentTo = rentTo.clone();
            }
            if (desiredPeriod != null) {
                clone.desiredPeriod = desiredPeriod.clone();
            }
            if (desiredStayFrom != null) {
                clone.desiredStayFrom = desiredStayFrom.clone();
            }
            if (campaign != null) {
                clone.campaign = campaign.clone();
            }
            if (sizeFrom != null) {
                clone.sizeFrom = sizeFrom.clone();
            }
            if (sizeTo != null) {
                clone.sizeTo = sizeTo.clone();
            }

            if (walk != null) {
                clone.walk = walk.clone();
            }

            if (propertyAge != null) {
                clone.propertyAge = propertyAge.clone();
            }

            clone.layouts = new ArrayList<>();
            if (layouts != null) {
                for (ItemParcelable item : layouts) {
                    clone.layouts.add(item.clone());
                }
            }

            clone.rentConditions = new ArrayList<>();
            if (rentConditions != null) {
                for (ItemParcelable item : rentConditions) {
                    clone.rentConditions.add(item.clone());
                }
            }

            clone.kodawari = new ArrayList<>();
            if (kodawari != null) {
                for (ItemParcelable item : kodawari) {
                    clone.kodawari.add(item.clone());
                }
            }
            clone.lines = new ArrayList<>();
            if (lines != null) {
                for (LineParcelable line : lines) {
                    clone.lines.add(line.clone());
                }
            }

            clone.pendingLines = new ArrayList<>();
            if (pendingLines != null) {
                for (LineParcelable line : pendingLines) {
                    clone.pendingLines.add(line.clone());
                }
            }

            clone.stations = new ArrayList<>();
            if (stations != null) {
                for (ItemParcelable item : stations) {
                    clone.stations.add(item.clone());
                }
            }
            if (school != null) {
                clone.school = school.clone();
            }

            if (timeMax != null) {
                clone.timeMax = new String(timeMax);
            }
            if (keyword != null) {
                clone.keyword = new String(keyword);
            }
            if (latitude != null) {
                clone.latitude = new String(latitude);
            }
            if (longitude != null) {
                clone.longitude = new String(longitude);
            }

        } catch (CloneNotSupportedException e) {
            Timber.e(e.getMessage());
        }
        return clone;
    }

    /**
     * URLのパラメータを持ったオブジェクトから読み込む
     *
     * @param urlParams URLから取得した検索条件
     */
    public void loadFromUrl(SearchConditionsFromUrlParcelable urlParams) {

        // Set before any parameter is read, so it becomes 1 even when the URL carries none of the
        // keys below.
        searchMode = 1;

        // Each key is handled on its own. The time_ and facility_ values are collected into locals
        // first, because each group is combined into one object only after the loop ends.
        String[] requestKeys = {
                "contract",
                "contractBusiness",
                "pref",
                "area",
                "rentFrom",
                "rentTo",
                "desiredPeriod",
                "desiredStayFrom",
                "campaign",
                "sizeFrom",
                "sizeTo",
                "walk",
                "propertyAge",
                "rentCondition",
                "layout",
                "kodawari",
                "line",
                "station",
                "time_max",
                "time_code",
                "time_name",
                "time_ekicd",
                "time_keyword",
                "keyword",
                "facility_name",
                "facility_ido",
                "facility_keido",
                "facility_scope",
                "latitude",
                "longitude"
        };

        String time_keyword = null;
        String time_ekicd = null;
        String facility_name = null;
        String facility_ido = null;
        String facility_keido = null;
        String facility_scope = null;

        for (String key : requestKeys) {
            // A key absent from the URL yields null and is skipped, leaving the field's current
            // value in place.
            QueryParameterParcelable qp = urlParams.queryParams.getParcelable(key);
            if (qp != null) {
                List<String> values = qp.values;
                if (values.isEmpty()) {
                    return;
                }
                // Only the first value is tested. An empty first value leaves the field unchanged
                // and moves on to the next key.
                if (CommonUtils.isEmpty(values.get(0))) {
                    continue;
                }
                // Single-valued keys take only the first value. A URL giving rentFrom the values
                // "x" and "y" sets rentFrom to an item with id "x" and drops "y".
                if (key.equals("contract")) {
                    contractCode = values.get(0);
                } else if (key.equals("contractBusiness")) {
                    contractBusiness = values.get(0);
                } else if (key.equals("time_max")) {
                    timeMax = values.get(0);
                } else if (key.equals("time_keyword")) {
                    time_keyword = values.get(0);
                } else if (key.equals("time_ekicd")) {
                    time_ekicd = values.get(0);
                } else if (key.equals("facility_name")) {
                    facility_name = values.get(0);
                } else if (key.equals("facility_ido")) {
                    facility_ido = values.get(0);
                } else if (key.equals("facility_keido")) {
                    facility_keido = values.get(0);
                } else if (key.equals("facility_scope")) {
                    facility_scope = values.get(0);
                } else if (key.equals("keyword")) {
                    keyword = values.get(0);
                } else if (key.equals("latitude")) {
                    latitude = values.get(0);
                } else if (key.equals("longitude")) {
                    longitude = values.get(0);
                } else if (key.equals("pref")) {
                    // The URL carries only ids, so each item gets an empty name.
                    pref = new ItemParcelable(values.get(0), "");
                } else if (key.equals("rentFrom")) {
                    rentFrom = new ItemParcelable(values.get(0), "");
                } else if (key.equals("rentTo")) {
                    rentTo = new ItemParcelable(values.get(0), "");
                } else if (key.equals("desiredPeriod")) {
                    desiredPeriod = new ItemParcelable(values.get(0), "");
                } else if (key.equals("desiredStayFrom")) {
                    desiredStayFrom = new ItemParcelable(values.get(0), "");
                } else if (key.equals("campaign")) {
                    campaign = new ItemParcelable(values.get(0), "");
                } else if (key.equals("sizeFrom")) {
                    sizeFrom = new ItemParcelable(values.get(0), "");
                } else if (key.equals("sizeTo")) {
                    sizeTo = new ItemParcelable(values.get(0), "");
                } else if (key.equals("walk")) {
                    walk = new ItemParcelable(values.get(0), "");
                } else if (key.equals("propertyAge")) {
                    propertyAge = new ItemParcelable(values.get(0), "");
                } else if (key.equals("line")) {
                    // The lines field is replaced, not merged, so lines selected earlier are lost.
                    // pendingLines is not touched.
                    ArrayList<LineParcelable> lines = new ArrayList<>();
                    for (String value : values) {
                        lines.add(new LineParcelable(value));
                    }
                    this.lines = lines;
                } else {
                    // Every value becomes an item with an empty name, and the list replaces the
                    // matching field. time_code and time_name also reach this branch but match
                    // none of the keys below, so the list built for them is not stored.
                    ArrayList<ItemParcelable> items = new ArrayList<>();
                    for (String value : values) {
                        items.add(new ItemParcelable(value, ""));
                    }
                    if (key.equals("area")) {
                        areas = items;
                    } else if (key.equals("rentCondition")) {
                        rentConditions = items;
                    } else if (key.equals("layout")) {
                        layouts = items;
                    } else if (key.equals("kodawari")) {
                        kodawari = items;
                    } else if (key.equals("station")) {
                        stations = items;
                    }
                }
            }
        }

        // Reverses toQueryString's time search, which writes the first station's id as time_ekicd
        // and its name as time_keyword. This rebuilds that station and replaces any station list
        // read from the "station" key.
        if (timeMax != null && time_keyword != null && time_ekicd != null) {
            stations = new ArrayList<>();
            stations.add(new ItemParcelable(time_ekicd, time_keyword));

        }

        // A school is created only when all four facility values are non-empty. If any is missing,
        // school keeps its previous value.
        if (!CommonUtils.isEmpty(facility_name) && !CommonUtils.isEmpty(facility_ido) && !CommonUtils.isEmpty(facility_keido) && !CommonUtils.isEmpty(facility_scope)) {
            school = new SchoolParcelable(facility_name, facility_ido, facility_keido, facility_scope);

        }
    }

    public String toQueryString(){

        Map<String, String> params = new HashMap<>();

        // Put unconditionally. A null or empty contract value is removed by the filtering step at
        // the end.
        params.put("contract", contractCode);
        params.put("contractBusiness", contractBusiness);

        if (pref != null && !CommonUtils.isEmpty(pref.id)) {
            params.put("pref", pref.id);
        }

        // Ids are joined with commas and the trailing comma is cut off. Areas with ids "a" and "b"
        // give "a,b". The isEmpty guard matters: on an empty builder, length minus one would be -1
        // and substring would throw.
        if (areas != null && !areas.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (ItemParcelable item : areas) {
                sb.append(item.id).append(",");
            }
            params.put("area", sb.substring(0, sb.length() - 1));
        }

        if (rentFrom != null && !CommonUtils.isEmpty(rentFrom.id)) {
            params.put("rentFrom", rentFrom.id);
        }

        if (rentTo != null && !CommonUtils.isEmpty(rentTo.id)) {
            params.put("rentTo", rentTo.id);
        }

        if (desiredPeriod != null && !CommonUtils.isEmpty(desiredPeriod.id)) {
            params.put("desiredPeriod", desiredPeriod.id);
        }

        if (desiredStayFrom != null && !CommonUtils.isEmpty(desiredStayFrom.id)) {
            params.put("desiredStayFrom", desiredStayFrom.id);
        }

        if (campaign != null && !CommonUtils.isEmpty(campaign.id)) {
            params.put("campaign", campaign.id);
        }

        if (sizeFrom != null && !CommonUtils.isEmpty(sizeFrom.id)) {
            params.put("sizeFrom", sizeFrom.id);
        }

        if (sizeTo != null && !CommonUtils.isEmpty(sizeTo.id)) {
            params.put("sizeTo", sizeTo.id);
        }

        if (walk != null && !CommonUtils.isEmpty(walk.id)) {
            params.put("walk", walk.id);
        }

        if (propertyAge != null && !CommonUtils.isEmpty(propertyAge.id)) {
            params.put("propertyAge", propertyAge.id);
        }
        if (rentConditions != null && !rentConditions.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (ItemParcelable item : rentConditions) {
                sb.append(item.id).append(",");
            }
            params.put("rentCondition", sb.substring(0, sb.length() - 1));
        }

        if (layouts != null && !layouts.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (ItemParcelable item : layouts) {
                sb.append(item.id).append(",");
            }
            params.put("layout", sb.substring(0, sb.length() - 1));
        }
        if (kodawari != null && !kodawari.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (ItemParcelable item : kodawari) {
                sb.append(item.id).append(",");
            }
            params.put("kodawari", sb.substring(0, sb.length() - 1));
        }
        // Side effect: each pending line is merged into lines through addLine, so lines grows
        // permanently and a line already present is skipped. pendingLines is not cleared, so a
        // second call adds nothing new.
        if(pendingLines != null && pendingLines.size() != 0){
            for(LineParcelable line : pendingLines){
                addLine(line);
            }

        }

        if (lines != null && !lines.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (LineParcelable line : lines) {
                sb.append(line.id).append(",");
            }
            params.put("line", sb.substring(0, sb.length() - 1));
        }

        // Stations take priority over school: the facility parameters are sent only when there are
        // no stations.
        if (stations != null && !stations.isEmpty()) {
            // Time search: only the first station is used. Its name goes into both time_name and
            // time_keyword, and time_code is always "2". Any other stations are not sent.
            if (timeMax != null && !CommonUtils.isEmpty(timeMax)) {
                params.put("time_max", timeMax);
                params.put("time_code", "2");
                params.put("time_ekicd", stations.get(0).id);
                params.put("time_name", stations.get(0).name);
                params.put("time_keyword", stations.get(0).name);
            } else {
                StringBuilder sb = new StringBuilder();
                for (ItemParcelable item : stations) {
                    sb.append(item.id).append(",");
                }
                params.put("station", sb.substring(0, sb.length() - 1));
            }
        } else if (school != null) {

            params.put("facility_name", school.name);
            params.put("facility_ido", school.facilityIdo);
            params.put("facility_keido", school.facilityKeido);
            params.put("facility_scope", school.facilityScope);
        }

        if (keyword != null && !CommonUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }

        if (latitude != null && !CommonUtils.isEmpty(latitude)) {
            params.put("latitude", latitude);
        }

        if (longitude != null && !CommonUtils.isEmpty(longitude)) {
            params.put("longitude", longitude);
        }

        // 空の要素は削除
        Map<String, String> postParam = new HashMap<>();
        // Keeps only the entries whose value CommonUtils.isEmpty does not report as empty, so
        // unset conditions add no key to the result.
        for (Map.Entry<String, String> element : params.entrySet()) {
            if (!CommonUtils.isEmpty(element.getValue())) {
                postParam.put(element.getKey(), element.getValue());
            }
        }

        // Returns "" when every condition is empty. Otherwise the map is passed to
        // HttpRequest.buildUrl with an empty base.
        return postParam.isEmpty() ? "" : HttpRequest.buildUrl("", postParam);
    }

    /**
     * True only when both parts match, case-insensitively. "M" with "0" gives true, and "m" with
     * "1" gives false.
     */
    public boolean isMonthlySearch() {
        return contractCode.equalsIgnoreCase("m") && contractBusiness.equalsIgnoreCase("0");
    }

    /**
     * Checks only the contract code. contractBusiness plays no part here.
     */
    public boolean isRentSearch() {
        return contractCode.equalsIgnoreCase("r");
    }

    /**
     * Like getArea, this creates and stores the list when it is missing, so the result is never
     * null.
     */
    public ArrayList<ItemParcelable> getLayout() {
        if (layouts == null) {
            layouts = new ArrayList<>();
        }
        return layouts;
    }

    /**
     * Never returns null. A missing list is created and stored in the field, so callers can add to
     * the result directly.
     */
    public ArrayList<ItemParcelable> getKodawari() {
        if (kodawari == null) {
            kodawari = new ArrayList<>();
        }
        return kodawari;
    }

    // 都道府県を変更するとエリア・沿線・駅の選択をクリアする
    public void setPref(ItemParcelable pref) {
        // The lists are cleared in place, not replaced, so references obtained earlier from
        // getArea() or getStation() see the clearing. pendingLines is cleared too, so no line of
        // the old prefecture comes back on the next toQueryString().
        this.pref = pref;
        if (areas != null) {
            areas.clear();
        }
        if (lines != null) {
            lines.clear();
        }
        if (pendingLines != null) {
            pendingLines.clear();
        }
        if (stations != null) {
            stations.clear();
        }
    }

}
