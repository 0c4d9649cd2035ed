/*
 * Wraps one private SharedPreferences file, opened by name in the constructor, for storing and
 * reading booleans.
 */
package com.mobile.fps.cmstrike.com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好存储类 SharedPreferences 使用
 */
public class ShareUtil {

    public static String KEY_IS_FIRST = "isfirst";
    public Activity activity;
    public String preName;
    public SharedPreferences preferences;
    public static String PRE_UC="frist_uc";

    public ShareUtil(Activity activity, String preName) {
        this.activity = activity;
        this.preName = preName;
        init(activity,preName);
    }

    public void init(Activity activity, String preName) {
        this.preferences = activity.getSharedPreferences(preName, Context.MODE_PRIVATE);
    }

    public void putBool(String key,boolean val){
        // commit writes synchronously, so the value is on disk when this returns.
        preferences.edit().putBoolean(key,val).commit();
    }

    public boolean getBool(String key,boolean defValue){
        // The caller's default applies only to an absent key; a stored value is returned as is.
        if(preferences.contains(key))
            return preferences.getBoolean(key,false);
        else
            return defValue;
    }
}
