/*
 * Enumerates analytics screen paths, each stored as a string in value. Some paths are fixed, such
 * as "top", and others are templates that start with "%s". resolvePath turns either kind into the
 * final path string. Callers pass the same argument whichever kind they hold, so the enum decides
 * whether that argument is used.
 */
package com.evnebex.app.domain.ga;

import timber.log.Timber;

public enum  Screen {

    TOP("top"), ARTICLE_HISTORY("articleHistory"), LAST_HISTORY("lastHistory"), FAVORITE("favorite"), SEARCH_CONDITION("searchCondition"),
    ST("st"), SEARCH_CENTER_INFO("search/centerInfo"), SEARCH_CENTER_INFO_LIST("search/centerInfo/list"),
    SEARCH_CENTER_INFO_MAP("search/centerInfo/map"), SEARCH_CENTER_INFO_DETAIL("search/centerInfo/detail"), INQUIRY_RESERVE("inquiry/reserve"),
    INQUIRY_RESERVE_POLICY("inquiry/reserve/policy"), INQUIRY_RESERVE_CONFIRM("inquiry/reserve/confirm"), INQUIRY_RESERVE_COMPLETE("inquiry/reserve/complete"),
    SETTING_LIST("settingList"), DISCLAIMER("disclaimer"), PRIVACY("privacy"), CORPORATE_GAIYO("corporate/gaiyo"), INSTRUCTION("instruction"),
    /**
     * From here on most entries begin with a "%s" placeholder, which resolvePath fills with the
     * caller's argument.
     */
    SEARCH_AREA("%s/search/area"), SEARCH_AREA_CITY("%s/search/area/city"), SEARCH_AREA_CONDITION("%s/search/area/condition"), SEARCH_AREA_RESULT("%s/search/area/result"),
    SEARCH_RAIL("%s/search/rail"), SEARCH_RAIL_LINE_COMPANY("%s/search/rail/lineCompany"), SEARCH_RAIL_LINE_COMPANY_STATION("%s/search/rail/lineCompany/station"),
    SEARCH_RAIL_CONDITION("%s/search/rail/condition"), SEARCH_RAIL_RESULT("%s/search/rail/result"),
    SEARCH_TIME_INDEX("%s/search/time/index"), SEARCH_TIME_STATION("%s/search/time/station"), SEARCH_TIME_TIME_SEARCH("%s/search/time/timeSearch"),
    SEARCH_TIME_CONDITION("%s/search/time/condition"), SEARCH_TIME_RESULT("%s/search/time/result"),
    SEARCH_SCHOOL("%s/search/school"), SEARCH_SCHOOL_INITIAL("%s/search/school/initial"), SEARCH_SCHOOL_SCHOOL_LIST("%s/search/school/schoolList"),
    SEARCH_SCHOOL_SCHOOL_CONDITION("%s/search/school/condition"), SEARCH_SCHOOL_RESULT("%s/search/school/result"),
    SEARCH_MAP("%s/search/map"), SEARCH_MAP_AREA("%s/search/map/area"), SEARCH_MAP_LINE_COMPANY("%s/search/map/lineCompany"), SEARCH_MAP_AREA_RESULT("%s/search/map/area/result"),
    SEARCH_MAP_STATION_RESULT("%s/search/map/station/result"), SEARCH_MAP_CONDITION("%s/search/map/condition"),
    DETAIL("%s/detail"), DETAIL_MAP("%s/detail/map"),
    INQUIRY_PROPERTY_CONFIRM("inquiry/property/confirm"), INQUIRY_PROPERTY_COMPLETE("inquiry/property/complete"),
    PRINT_CONFIRM("print/confirm"), PRINT_POLICY("print/policy"), PRINT_COMPLETE("print/complete"),
    SEARCH_TIME_RESULT_ROUTE("%s/search/time/result/route"), SEARCH_MAP_FREEWORD_RESULT("%s/search/map/freeword/result");

    public String value;

    private Screen(String value) {
        this.value = value;
    }

    /**
     * Returns value unchanged when it has no "%s", ignoring the argument; otherwise the argument
     * is substituted. For example, TOP.resolvePath("x") gives "top", SEARCH_AREA.resolvePath("x")
     * gives "x/search/area", and DETAIL_MAP.resolvePath("x") gives "x/detail/map".
     */
    public String resolvePath(String typeOrObject) {
        String contractedPath;

        if (!value.contains("%s")) {
            Timber.d("No need to set contract argument.");
            contractedPath = value;
        } else {
            // String.format writes a null argument as the text "null", so DETAIL.resolvePath(null)
            // gives "null/detail" instead of failing.
            contractedPath = String.format(value, typeOrObject);
        }

        return contractedPath;
    }
}
