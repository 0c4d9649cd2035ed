/*
 * Looks up settings by resource name through ResUtil: the YAYA id string, and a screen-rate flag
 * that is true only when its integer is 1.
 */
package com.mobile.fps.cmstrike.com.utils;

import android.content.Context;

import com.mobile.fps.cmstrike.com.plus.CmswatApi;

/**
 * Settings read from resources by name.
 */
public class ResGet {

    public static String YAYAID(Context context) {
        return ResUtil.getString(context, CmswatApi.KEY.YAYA);
    }

    public static boolean SCREENRATE(Context context) {
        return ResUtil.getInteger(context, CmswatApi.APP_START.SCREEN_RATE) == 1;
    }
}
