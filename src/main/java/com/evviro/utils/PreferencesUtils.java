/*
 * Keeps the app's session values in SharedPreferences through paired static setters and getters,
 * with a separate private preferences file for each value, named after that value's own key. Each
 * setter writes with commit(), which saves synchronously on the calling thread. Each getter falls
 * back to a sentinel when nothing is stored: "-1" for strings, -1 for the car wash id and 0 for
 * the badge. cleanPreferences writes those same sentinels back, so after it runs, the getters it
 * covers return what they return on a fresh install.
 */
package com.evviro.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
    public static final String TOKEN_PREFERENCE = "token";
    public static final String BALANCE_PREFERENCE = "balance";
    /**
     * The sentinels double as stored values, so a stored "-1" string or a -1 id cannot be told
     * apart from a missing entry, and real data must never take these values.
     */
    public static final long EMPTY_ID = -1L;
    public static final String EMPTY_PREFERENCE = "-1";
    public static final String POSTS_COUNT_PREFERENCE = "posts_count";
    public static final String CAR_WASH_ID_PREFERENCE = "car_wash_id";
    public static final String DEVICE_TOKEN_PREFERENCE = "device_token";
    public static final String DISABLED_POSTS_PREFERENCE = "dis_posts";
    public static final String APP_BADGE_PREFERENCE = "app_badge";
    public static final String ALL_CAR_WASH_PREFERENCE = "all_car_wash";

    /**
     * Resets every value except the device token, which survives this call. Values are overwritten
     * with sentinels rather than removed, and each setter commits on its own, so this runs seven
     * separate synchronous writes.
     */
    public static void cleanPreferences(Context context) {
        PreferencesUtils.setToken(context, PreferencesUtils.EMPTY_PREFERENCE);
        PreferencesUtils.setBalance (context, PreferencesUtils.EMPTY_PREFERENCE);
        PreferencesUtils.setPostsCount (context, PreferencesUtils.EMPTY_PREFERENCE);
        PreferencesUtils.setDisabledPosts (context, PreferencesUtils.EMPTY_PREFERENCE);
        PreferencesUtils.setCarWashId (context, PreferencesUtils.EMPTY_ID);
        PreferencesUtils.setAllCarWashInfo(context, PreferencesUtils.EMPTY_PREFERENCE);
        PreferencesUtils.setAppBadge(context, 0);
    }

    /**
     * The file name and the key are both TOKEN_PREFERENCE; every value in this class pairs file
     * and key the same way, so renaming a constant leaves data saved under the old name unread.
     */
    public static void setToken(Context context, String value){
        SharedPreferences pref = context.getSharedPreferences(TOKEN_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = pref.edit();
        editor.putString(TOKEN_PREFERENCE, value);
        // commit() blocks until the value is written, so a read later in the same flow already
        // sees it.
        editor.commit();
    }

    public static String getToken(Context context){
        SharedPreferences pref = context.getSharedPreferences(TOKEN_PREFERENCE, Context.MODE_PRIVATE);
        // Returns "-1" when no token was ever set or after cleanPreferences, so callers must test
        // against EMPTY_PREFERENCE rather than null.
        String result = pref.getString(TOKEN_PREFERENCE, PreferencesUtils.EMPTY_PREFERENCE);
        return result;
    }

    public static void setBalance(Context context, String value){
        SharedPreferences pref = context.getSharedPreferences(BALANCE_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = pref.edit();
        editor.putString(BALANCE_PREFERENCE, value);
        editor.commit();
    }

    public static String getBalance(Context context){
        SharedPreferences pref = context.getSharedPreferences(BALANCE_PREFERENCE, Context.MODE_PRIVATE);
        String result = pref.getString(BALANCE_PREFERENCE, PreferencesUtils.EMPTY_PREFERENCE);
        return result;
    }

    /**
     * The post count is kept as text and Utils.isPostsStatusOpen parses it with Integer.valueOf,
     * so a stored value that is not an integer makes that call throw NumberFormatException.
     */
    public static void setPostsCount(Context context, String value){
        SharedPreferences pref = context.getSharedPreferences(POSTS_COUNT_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = pref.edit();
        editor.putString(POSTS_COUNT_PREFERENCE, value);
        editor.commit();
    }

    public static String getPostsCount(Context context){
        SharedPreferences pref = context.getSharedPreferences(POSTS_COUNT_PREFERENCE, Context.MODE_PRIVATE);
        String result = pref.getString(POSTS_COUNT_PREFERENCE,PreferencesUtils.EMPTY_PREFERENCE);
        return result;
    }

    /**
     * Holds a JSON array of DisabledPost objects that Utils.isPostsStatusOpen decodes with Gson;
     * while it holds the "-1" sentinel, that method treats every post as open.
     */
    public static void setDisabledPosts(Context context, String value){
        SharedPreferences pref = context.getSharedPreferences(DISABLED_POSTS_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = pref.edit();
        editor.putString(DISABLED_POSTS_PREFERENCE, value);
        editor.commit();
    }

    public static String getDisabledPosts(Context context){
        SharedPreferences pref = context.getSharedPreferences(DISABLED_POSTS_PREFERENCE, Context.MODE_PRIVATE);
        String result = pref.getString(DISABLED_POSTS_PREFERENCE,PreferencesUtils.EMPTY_PREFERENCE);
        return result;
    }

    /**
     * Stored with putLong, so it must be read back with getLong; reading this key as another type
     * throws ClassCastException.
     */
    public static void setCarWashId(Context context, long value){
        SharedPreferences pref = context.getSharedPreferences(CAR_WASH_ID_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = pref.edit();
        editor.putLong(CAR_WASH_ID_PREFERENCE, value);
        editor.commit();
    }

    public static long getCarWashId(Context context){
        SharedPreferences pref = context.getSharedPreferences(CAR_WASH_ID_PREFERENCE, Context.MODE_PRIVATE);
        // Returns -1 when no car wash is stored; Utils.getCarWashLocation compares each entry id
        // against the value returned here.
        long result = pref.getLong(CAR_WASH_ID_PREFERENCE, PreferencesUtils.EMPTY_ID);
        return result;
    }

    /**
     * Holds the whole car wash list as the Gson JSON that Utils.saveAllCarWashInfo writes.
     */
    public static void setAllCarWashInfo(Context context, String value){
        SharedPreferences pref = context.getSharedPreferences(ALL_CAR_WASH_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = pref.edit();
        editor.putString(ALL_CAR_WASH_PREFERENCE, value);
        editor.commit();
    }

    public static String getAllCarWashInfo(Context context){
        SharedPreferences pref = context.getSharedPreferences(ALL_CAR_WASH_PREFERENCE, Context.MODE_PRIVATE);
        String result = pref.getString(ALL_CAR_WASH_PREFERENCE, PreferencesUtils.EMPTY_PREFERENCE);
        return result;
    }

    public static void setDeviceToken(Context context, String value){
        SharedPreferences pref = context.getSharedPreferences(DEVICE_TOKEN_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = pref.edit();
        editor.putString(DEVICE_TOKEN_PREFERENCE, value);
        editor.commit();
    }

    public static String getDeviceToken(Context context){
        SharedPreferences pref = context.getSharedPreferences(DEVICE_TOKEN_PREFERENCE, Context.MODE_PRIVATE);
        String result = pref.getString(DEVICE_TOKEN_PREFERENCE,PreferencesUtils.EMPTY_PREFERENCE);
        return result;
    }

    public static void setAppBadge(Context context, int value){
        SharedPreferences pref = context.getSharedPreferences(APP_BADGE_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = pref.edit();
        editor.putInt(APP_BADGE_PREFERENCE, value);
        editor.commit();
    }

    /**
     * Stored with putInt, so it must be read with getInt; a cleared badge and a badge that was
     * never set both read as 0.
     */
    public static int getAppBadge(Context context){
        SharedPreferences pref = context.getSharedPreferences(APP_BADGE_PREFERENCE, Context.MODE_PRIVATE);
        int result = pref.getInt(APP_BADGE_PREFERENCE, 0);
        return result;
    }
}
