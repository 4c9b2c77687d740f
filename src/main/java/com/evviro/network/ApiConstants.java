/*
 * Collects the constant strings the network layer puts into requests: the base URL, numeric codes
 * written as strings, and the form field names used as keys in the parameter maps passed to
 * ApiService. The codes are strings, matching the string type of fields such as orderStatusId and
 * orderSourceId in ClientOrder.
 */
package com.evviro.network;

public class ApiConstants {

    public static final String BASE_URL = "https://service.example/backend/";

    public static final String DEVICE_TYPE_ANDROID = "1";

    public static final String ORDER_SOURCE_ANDROID = "1";
    public static final String ORDER_SOURCE_IOS = "2";
    public static final String ORDER_SOURCE_WEBSITE = "3";
    public static final String ORDER_SOURCE_ADMIN = "4";

    public static final String ORDER_STATUS_CONFIRMED = "1";
    public static final String ORDER_STATUS_PERFORMED = "2";
    public static final String ORDER_STATUS_CLIENT_REFUSE = "3";
    public static final String ORDER_STATUS_CAR_WASH_REFUSE = "4";
    public static final String ORDER_STATUS_NOT_CONFIRMED = "-1";

    public static final String PARAM_LOGIN = "login";
    public static final String PARAM_PASSWORD = "password";
    public static final String PARAM_DEVICE_TOKEN = "device_token";
    public static final String PARAM_DEVICE_TYPE = "device_type";

    public static final String PARAM_TOKEN = "access_token";
    /**
     * Maps to the bare key id, not client_id; PARAM_CLIENT_ID_FOR_NEW_ORDER supplies client_id,
     * and picking the wrong one sends the id under the other key.
     */
    public static final String PARAM_CLIENT_ID = "id";
    public static final String PARAM_CLIENT_ID_FOR_NEW_ORDER = "client_id";
    public static final String PARAM_NEW_CLIENT = "new_client";
    public static final String PARAM_NEW_CLIENT_CAR = "new_car";
    public static final String PARAM_CAR_WASH_ID = "car_wash_id";
    public static final String PARAM_CLIENT_CAR_ID = "client_car_id";
    public static final String PARAM_WASH_ID = "wash_service_id";
    public static final String PARAM_POST_NUMBER = "post_number";
    public static final String PARAM_WASH_DATE = "wash_date";
    public static final String PARAM_WASH_TIME_ID = "wash_time_id";
    public static final String PARAM_FIO = "fio";
    public static final String PARAM_PHONE = "phone";
    public static final String PARAM_GOS_NUMBER = "gos_number";
    public static final String PARAM_BRAND_ID = "brand_id";
    public static final String PARAM_MODEL_ID = "model_id";
    public static final String PARAM_REGISTRATION_DATE = "reg_date";
    public static final String PARAM_CAR_MODEL_ID = "car_model_id";
    /**
     * Sends category_id, while the ClientOrder model reads car_category_id, so request and
     * response use different keys for the category.
     */
    public static final String PARAM_CAR_CATEGORY_ID = "category_id";
    public static final String PARAM_ENABLED_SERVICE_ID = "enabled_service_id";
    public static final String PARAM_DISABLE_ALL_POSTS = "disable_all_posts";
    /**
     * These three keys line up with the time, cost and cost2 fields of the Data model in the
     * service add package.
     */
    public static final String PARAM_DURATION = "time";
    public static final String PARAM_COST_FROM = "cost";
    public static final String PARAM_COST_TO = "cost2";

    public static final String EVACUATION_STATION = "3";
    public static final String CAR_WASH = "1";
    public static final String FITTING_SERVICE = "2";
    public static final String STO = "5";
}
