/*
 * Holds app-wide constant values that other classes read directly: activity request codes,
 * fragment indices, Intent extra keys, date bounds, labels for empty spinner items, institution
 * type labels, a broadcast action name and a few layout numbers. No logic runs here; every member
 * is a static field.
 */
package com.evviro.utils;

public class Constants {
    public static int SPLASH_SCREEN_TIME_OUT = 1500;
    public static final float MAP_ZOOM = 15;
    /**
     * Both bounds are written year-month-day with dashes, unlike the day-month-year text that
     * Utils.getCurrentDate builds.
     */
    public static final String MIN_DATE_FROM = "1970-01-01";
    public static final String MAX_DATE_TO = "2050-01-01";

    public static final String EMPTY_ITEM_CATEGORY_SPINNER = "Выбере категорию";
    public static final String EMPTY_ITEM_BRAND_SPINNER = "Выберете марку";
    public static final String EMPTY_ITEM_MODEL_SPINNER = "Выберете модель";

    /**
     * A returning result is matched to its request only by this value, so each code must stay
     * unique; the fifteen codes here use every value from 0 to 14 exactly once, so a new code has
     * to take a value outside that range.
     */
    public static final int ORDER_CREATION_ACTIVITY_REQUEST_CODE = 0;
    public static final int ADD_SERVICE_ACTIVITY_REQUEST_CODE = 2;
    public static final int EDIT_SERVICE_ACTIVITY_REQUEST_CODE = 12;
    public static final int EDIT_SETTINGS_ACTIVITY_REQUEST_CODE = 13;
    public static final int NEAREST_ORDERS_ACTIVITY_REQUEST_CODE = 14;
    public static final int CLIENT_LIST_FROM_DB_ACTIVITY_REQUEST_CODE = 1;
    public static final int SELECTED_CLIENT_FROM_DB_ACTIVITY_REQUEST_CODE = 3;
    public static final int QUICK_ORDER_ACTIVITY_REQUEST_CODE = 4;
    public static final int NEW_CLIENT_ACTIVITY_REQUEST_CODE = 5;
    public static final int SELECTED_CLIENT_ACTIVITY_REQUEST_CODE = 6;
    public static final int CLIENT_CARS_ACTIVITY_REQUEST_CODE = 7;
    public static final int ADD_CARS_ACTIVITY_REQUEST_CODE = 8;
    public static final int ADD_CLIENT_ACTIVITY_REQUEST_CODE = 9;
    public static final int ORDER_ACTIVITY_REQUEST_CODE = 10;
    public static final int FILTER_ACTIVITY_REQUEST_CODE = 11;

    /**
     * The four fragment indices are consecutive from 0 to 3 and reuse values of the request codes
     * above, so the two groups must never be compared with each other.
     */
    public static final int ORDERS_FRAGMENT = 0;
    public static final int CLIENTS_LIST_FRAGMENT = 1;
    public static final int SERVICE_COST_LIST_FRAGMENT = 2;
    public static final int REVIEWS_LIST_FRAGMENT = 3;

    public static final int DELETE_ITEM = 0;

    /**
     * Intent extras are looked up by these string values, not by the constant names, so two keys
     * with the same value would overwrite each other in one Intent; all sixteen values here
     * differ.
     */
    public static final String INSTITUTION_NAME_INTENT_EXTRA = "institution name";
    public static final String POST_NUMBER_INTENT_EXTRA = "post number";
    public static final String ORDER_DATE_INTENT_EXTRA = "order date";
    public static final String ORDER_TIME_INTENT_EXTRA = "order time";
    public static final String WASH_TIME_ID_INTENT_EXTRA = "wash time id";
    public static final String POST_DATE_TIME_INTENT_EXTRA = "post_date_time";
    public static final String SELECTED_SERVICE_INTENT_EXTRA = "selected_service";
    public static final String DATA_FOR_ORDER_INTENT_EXTRA = "data_for_order";
    public static final String ORDER_ID_INTENT_EXTRA = "order id";
    public static final String SELECTED_ORDER_INTENT_EXTRA = "selected_order";
    public static final String FILTER_INTENT_EXTRA = "filter_hash_map";
    public static final String CLIENT_ID_INTENT_EXTRA = "client_id";
    public static final String CLIENT_DATA_INTENT_EXTRA = "client_data";
    public static final String CLIENT_CAR_INTENT_EXTRA = "client_car";
    public static final String REVIEW_ID_INTENT_EXTRA = "review_id";
    public static final String REVIEW_DATA_INTENT_EXTRA = "client_info";

    public static final String INSTITUTION_TYPE_1 = "Мойка";
    public static final String INSTITUTION_TYPE_2 = "Шиномонтажная мастерская";
    public static final String INSTITUTION_TYPE_3 = "СТО";
    public static final String INSTITUTION_TYPE_4 = "Эвакуаторная станция";

    /**
     * The action text equals the constant's name, so a sender and a receiver match only if both
     * use this constant or that exact string.
     */
    public static final String BROADCAST_ACTION_NEW_ORDER = "BROADCAST_ACTION_NEW_ORDER";

    public static final int ITEM_WIDTH = 80;
    public static final int SCHEDULE_NUMBER_OF_UNMASKED_CHARACTERS = 8;

    /**
     * The two date type flags are 0 and 1, so one int can choose between the lower and the upper
     * date bound.
     */
    public static final int TYPE_DATE_FROM = 0;
    public static final int TYPE_DATE_TO = 1;
}
