/*
 * Wraps one SharedPreferences file that init opens and stores as a single static instance. init
 * must run before getInstance, which otherwise returns null. Calling init again replaces the
 * instance and the file behind it. Writes use apply: the new value is visible in memory at once
 * and is written to disk later.
 */
package com.base.nd.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The wallet's settings, in the preferences file APP opens at start.
 */
public class SharedPreferencesUtil {
    private static SharedPreferencesUtil instance;
    private final SharedPreferences sp;

    private SharedPreferencesUtil(SharedPreferences sp) {
        this.sp = sp;
    }

    public static void init(Context context, String name, int mode) {
        instance = new SharedPreferencesUtil(context.getSharedPreferences(name, mode));
    }

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    public int getInt(String key) {
        // A key with no value reads as 0, the same as a stored 0.
        return sp.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /** null when the key has no value. */
    public String getString(String key) {
        return sp.getString(key, null);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
