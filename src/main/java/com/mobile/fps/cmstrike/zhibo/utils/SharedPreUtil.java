/*
 * Reads and writes ints and floats in the private "zhibo" preferences file, apart from the shell's
 * "nd_shared" file. Every accessor reopens it through sp, and writes use apply.
 */
package com.mobile.fps.cmstrike.zhibo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The live feature's settings (danmaku speed, size, alpha; screen density).
 */
public class SharedPreUtil {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("zhibo", Context.MODE_PRIVATE);
    }

    public static int getIntValue(Context context, String key, int def) {
        return sp(context).getInt(key, def);
    }

    public static void putIntValue(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * Reading a key stored as another type throws ClassCastException, so each key must keep one
     * type.
     */
    public static float getFloatValue(Context context, String key, float def) {
        return sp(context).getFloat(key, def);
    }

    public static void putFloatValue(Context context, String key, float value) {
        sp(context).edit().putFloat(key, value).apply();
    }
}
