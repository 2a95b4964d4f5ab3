/*
 * Static tables that map rental type IDs, filter IDs and property code strings to drawable
 * resources, plus string key constants used to look up type icons. SparseIntArray lookups return 0
 * for an ID with no entry, while the HashMap tables return null for an unknown code. All tables
 * are built once during class initialization in textual order, and the public non-final maps can
 * be changed by any caller.
 */
package com.evnebex.app.common;

import android.util.SparseIntArray;

import com.evnebex.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Icons {
    //物件賃貸タイプ
    public static SparseIntArray typeArrowIcons = new SparseIntArray(3) { {
        put(R.id.search_properties_normal_type, R.drawable.top_menu_arrow_blue);
        put(R.id.search_properties_monthly_type, R.drawable.top_menu_arrow_yellow);
        put(R.id.search_properties_short_term_type, R.drawable.top_menu_arrow_green);
    }};

    static {
        //物件open 場所マーカー
        new SparseIntArray(3) { {
            put(R.id.search_properties_normal_type, R.drawable.com_obj_open_rent);
            put(R.id.search_properties_monthly_type, R.drawable.com_obj_open_monthly);
            put(R.id.search_properties_short_term_type, R.drawable.com_obj_open_short);
        }};

        //物件close 場所マーカー
        new SparseIntArray(3) { {
            put(R.id.search_properties_normal_type, R.drawable.com_obj_close_rent);
            put(R.id.search_properties_monthly_type, R.drawable.com_obj_close_monthly);
            put(R.id.search_properties_short_term_type, R.drawable.com_obj_close_short);
        }};
    }

    /**
     * Order in this list is the order of the five search filter IDs, which matters to any caller
     * that indexes it.
     */
    public static ArrayList<Integer> searchFilterIds = new ArrayList<Integer>(5) { {
        add(R.id.search_properties_by_area);
        add(R.id.search_properties_by_rail);
        add(R.id.search_properties_by_time);
        add(R.id.search_properties_by_school);
        add(R.id.search_properties_by_map);
    }};

    //list物件種類minicon
    public static SparseIntArray listIcons = new SparseIntArray(3) { {
        put(R.id.search_properties_normal_type, R.drawable.map_listicon_rental);
        put(R.id.search_properties_monthly_type, R.drawable.map_listicon_monthly);
        put(R.id.search_properties_short_term_type, R.drawable.map_listicon_short);
    }};

    //list物件種類背景
    public static SparseIntArray listIconBackgrounds = new SparseIntArray(3) { {
        put(R.id.search_properties_normal_type, R.drawable.map_listicon_bg_rental);
        put(R.id.search_properties_monthly_type, R.drawable.map_listicon_bg_monthry);
        put(R.id.search_properties_short_term_type, R.drawable.map_listicon_bg_short);
    }};

    //物件特徴ICON
    public static HashMap<String, Integer> propertyIcons = new HashMap<String, Integer>() { {
        put("1-911-01", R.drawable.property_sp04);
        put("1-914-01", R.drawable.property_sp04);
        put("1-910-01", R.drawable.property_sp05);
        put("1-913-01", R.drawable.property_sp05);
        put("0-051-01", R.drawable.property_sp30);
        put("0-050-01", R.drawable.property_sp29);
        put("1-503-01", R.drawable.property_sp10);
        put("1-918-01", R.drawable.property_sp32);
        put("1-223-01", R.drawable.property_sp11);
        put("1-238-01", R.drawable.property_sp12);
        put("1-205-01", R.drawable.property_sp13);
        put("1-246-01", R.drawable.property_sp14);
        put("1-230-01", R.drawable.property_sp15);
        put("1-217-01", R.drawable.property_sp16);
        put("1-242-01", R.drawable.property_sp17);
        put("1-915-01", R.drawable.property_sp18);
        put("1-901-01", R.drawable.property_sp27);
        put("1-902-01", R.drawable.property_sp20);
        put("1-211-01", R.drawable.property_sp26);
        put("0-048-01", R.drawable.property_sp19);
        put("0-049-01", R.drawable.property_sp24);
        put("1-214-01", R.drawable.property_sp25);
    }};

    //物件特徴ICON 拡張
    public static HashMap<String, Integer> propertyIconsExtra = new HashMap<String, Integer>() { {
        put("1-904-01", R.drawable.property_sp35);
        put("2-109-02", R.drawable.property_sp35);
    }};

    /**
     * Returns a fresh map on each call, so callers can change their copy; LinkedHashMap keeps
     * insertion order for iteration.
     */
    public static Map<Integer,Boolean> createFlagMap(){
        Map<Integer,Boolean> flagMap = new LinkedHashMap<>();
        flagMap.put(R.drawable.property_sp35,false);
        return flagMap;
    }

    /**
     * These fields must stay above the key constants and typeIcons, because static initializers
     * run in textual order and a field read before its initializer would still be null.
     */
    public static String code22="22";
    public static String code01="01";
    public static String code02="02";
    public static String code1000="1000";
    public static String code1001="1001";
    public static String code1002="1002";
    public static String code1003="1003";
    public static String code1004="1004";
    public static String code1005="1005";
    /**
     * The final keys copy the code values at class initialization, so reassigning a code field
     * later does not change these keys.
     */
    public static final String shikiReiCampaignKey = code22;
    public static final String noShikiReiKey = code01;
    public static final String shikiReiKey = code02;
    public static final String nonCenterTypeKey = code1000;
    public static final String noShikikinReikinKey = code1001;
    public static final String noShikikinKey = code1002;
    public static final String noReikinKey = code1003;
    public static final String armalKey = code1004;
    public static final String newPropertyKey = code1005;

    //物件種別ICON
    public static HashMap<String, Integer> typeIcons = new HashMap<String, Integer>() { {
        put("26", R.drawable.property_sp01);
        put("22", R.drawable.property_sp02);
        put("02", R.drawable.property_sp36);
        put("01", R.drawable.property_sp03);
        put("20", R.drawable.property_sp28);
        put("11", R.drawable.property_sp22);
        put("09", R.drawable.property_sp21);
        put("27", R.drawable.property_sp23);
        put(code1000, R.drawable.property_sp06);
        put(code1001, R.drawable.property_sp07);
        put(code1002, R.drawable.property_sp08);
        put(code1003, R.drawable.property_sp09);
        put(code1004, R.drawable.property_sp31);
        put(code1005, R.drawable.property_sp34);

    }};
}
