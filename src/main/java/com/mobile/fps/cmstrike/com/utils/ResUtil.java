/*
 * Looks up resources by type and name string at runtime. The integer and string readers fall back
 * to 0 and " null " for unknown names and print a stack trace naming the entry instead of
 * throwing.
 */
package com.mobile.fps.cmstrike.com.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 资源id 获取的方法类
 */
public class ResUtil {

    public static final String RES_TYPE_ANIM = "anim";
    public static final String RES_TYPE_ARRAY = "array";
    public static final String RES_TYPE_ID = "id";
    public static final String RES_TYPE_LAYOUT = "layout";
    public static final String RES_TYPE_MIPMAP = "mipmap";
    public static final String RES_TYPE_INT = "integer";
    public static final String RES_TYPE_STRING = "string";
    public static final String RES_TYPE_DRAWABLE = "drawable";
    public static final String RES_TYPE_STYLEABLE = "styleable";
    public static final String RES_TYPE_RAW = "raw";

    public static int getResByType(Context context, String resType, String resName) {
        if (!TextUtils.isEmpty(resType)) {
            // getIdentifier returns 0 when no resource with this name and type exists in the
            // package.
            return context.getResources().getIdentifier(resName, resType, context.getPackageName());
        }
        return 0;
    }

    public static int getVideo(Context context) {
        return getResByType(context, RES_TYPE_RAW, "splash");
    }

    public static boolean hasVideo(Context context) {
        return getVideo(context) != 0;
    }

    //获取值
    public static int getInteger(Context context, String name) {
        int id = getResByType(context, RES_TYPE_INT, name);
        if (id != 0) {
            return context.getResources().getInteger(id);
        } else {
            try {
                // The exception is thrown and caught at once only to log where the lookup failed;
                // callers still get 0.
                throw new Exception(" check value.xml-->" + name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static String getString(Context context, String name) {
        int id = getResByType(context, RES_TYPE_STRING, name);
        if (id != 0) {
            return context.getResources().getString(id);
        } else {
            try {
                throw new Exception(" check value.xml" + name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Callers receive this padded placeholder for a missing name, so DllUtils would use it as
        // a preference key.
        return " null ";
    }
}
