package com.mobile.fps.cmstrike.zhibo.utils;

import android.app.Activity;

/**
 * Keeps the screen density, by which danmaku text is sized.
 */
public class ScreenUtil {

    public static void initScreen(Activity activity) {
        SharedPreUtil.putFloatValue(activity, "DEVICE_DIP", activity.getResources().getDisplayMetrics().density);
    }
}
