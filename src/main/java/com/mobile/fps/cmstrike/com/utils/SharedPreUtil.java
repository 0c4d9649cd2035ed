/*
 * Reads and writes strings in the private "nd_shared" preferences file; writes use apply, so they
 * reach memory at once and disk in the background.
 */
package com.mobile.fps.cmstrike.com.utils;

import android.content.Context;

/**
 * String values kept in the app's preferences.
 */
public class SharedPreUtil {
    private static final String NAME = "nd_shared";

    public static String getStringValue(Context context, String key, String def) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putStringValue(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
