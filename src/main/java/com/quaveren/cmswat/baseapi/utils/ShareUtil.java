/*
 * Wraps one private SharedPreferences file, opened by name through the given activity. Each put
 * commits synchronously and ignores the result. getBool and getString return the caller's default
 * when the key is absent, while getInt falls back to 0.
 */
package com.quaveren.cmswat.baseapi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtil {

    public Activity activity;
    public SharedPreferences preferences;
    public String preName;

    /**
     * Fixed names that callers can pass as the file name and the key.
     */
    public static String PRE_UC = "frist_uc";
    public static String KEY_IS_FIRST = "isfirst";


    public ShareUtil( Activity activity, String preferencesName) {
        this.activity = activity;
        preName = preferencesName;

        // init can be called again later to switch files; preName is not updated when that
        // happens.
        init(activity, preferencesName);
    }

    /**
     * 设置偏好设置的Name
     *
     * @param preferencesName
     */
    public void init(Activity activity, String preferencesName) {
        preferences = activity.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    /**
     * 存入一个键值对(布尔值)
     *
     * @param key
     * @param value
     */
    public void putBool(String key, boolean value) {
        // commit blocks until the write is done, and its boolean result is dropped.
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * 取出键对应的布尔值
     *
     * @param key
     */
    public boolean getBool(String key, boolean defValue) {
        // The contains check makes the default apply only to missing keys. A stored value of
        // another type makes getBoolean throw ClassCastException.
        if (preferences.contains(key)) {
            return preferences.getBoolean(key, false);
        }
        return defValue;
    }

    /**
     * 存入一个键值对(字符串)
     *
     * @param key
     * @param value
     */
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    /**
     * 取出键对应的字符串
     *
     * @param key
     */
    public String getString(String key, String defValue) {
        if (preferences.contains(key)) {
            return preferences.getString(key, defValue);
        }
        return defValue;
    }

    public int getInt(String key) {
        // There is no default parameter, so a missing key reads as 0.
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

}
