/*
 * Builds danmaku items for the flame danmaku view from settings stored through SharedPreUtil. The
 * getters read speed, text size, alpha and device density, each with a fixed default.
 * createDanmuku turns these into a white item timed against the view's clock, and sendTextDanmuku
 * chains both to post a text item straight to the view.
 */
package com.mobile.fps.cmstrike.zhibo.utils;

import android.content.Context;
import android.graphics.Color;

import com.mobile.fps.cmstrike.zhibo.Config;

import nd.master.flame.danmaku.controller.IDanmakuView;
import nd.master.flame.danmaku.danmaku.model.BaseDanmaku;
import nd.master.flame.danmaku.danmaku.model.Duration;
import nd.master.flame.danmaku.danmaku.model.android.DanmakuContext;

public class DanmukuUtil implements Config {
    /**
     * Returns null when the factory has no danmaku for the given type. Speed is in seconds, so a
     * speed of 5 gives a 5000 ms duration.
     */
    public static BaseDanmaku createDanmuku(Context context, DanmakuContext mContext, IDanmakuView view, int speed, int type, int size, String msg, boolean withBorder, byte priority) {
        BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(type);
        if (danmaku == null) {
            return null;
        }
        danmaku.duration = new Duration(speed * 1000);//动画时间
        danmaku.text = msg;
        danmaku.padding = 10;
        danmaku.priority = priority;
        danmaku.isLive = withBorder;
        // Schedules the item 1200 ms past the view's current time, so it enters shortly after
        // being added.
        danmaku.time = view.getCurrentTime() + 1200;
        // Scales by density minus 0.6: size 18 at a stored density of 3.0 gives 18 × 2.4 = 43.2,
        // and with the default density 1 it gives 7.2.
        danmaku.textSize = size * (getDp(context) - 0.6f);
        danmaku.textColor = Color.WHITE;
        return danmaku;
    }

    public static float getDp(Context context){
        return SharedPreUtil.getFloatValue(context, "DEVICE_DIP", 1);
    }

    public static int getAlpha(Context context){
        return SharedPreUtil.getIntValue(context, "danmuku_text_alpha", 0);
    }

    public static Duration getDuration(Context context){
        return new Duration(getSpeed(context) * 1000);
    }

    public static int getSize(Context context) {
        return SharedPreUtil.getIntValue(context, "danmuku_text_size", 18);
    }

    public static int getSpeed(Context context) {
        return SharedPreUtil.getIntValue(context, "danmuku_speed", 5);
    }

    public static void sendTextDanmuku(Context context, DanmakuContext mContext, IDanmakuView view, String text, byte priority) {
        // Always uses type 1 together with the stored speed and size.
        view.addDanmaku(DanmukuUtil.createDanmuku(context, mContext, view, getSpeed(context), 1, getSize(context), text, true, priority));
    }

}
