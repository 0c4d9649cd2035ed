/*
 * Reads integer flags and values from the app's integer resources, treating 1 as enabled; a
 * missing resource reads as 0 through ResUtil, so that flag reports false.
 */
package com.mobile.fps.cmstrike.com.utils;

import android.content.Context;

/**
 * 游戏属性配置,判断是视频，还是obb，还是不显示！
 */
public class CmswatConfig {

    /**
     * Unlike the other readers, this one catches any exception during the lookup and reports it as
     * false.
     */
    public static boolean dns(Context context) {
        boolean dns = false;
        try {
            dns = ResUtil.getInteger(context, "app_httpdns") == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dns;
    }

    public static boolean isVideo(Context context) {
        return ResUtil.getInteger(context, "app_is_show_video") == 1;
    }

    public static boolean isObb(Context context) {
        return ResUtil.getInteger(context, "app_is_obb") == 1;
    }

    //是否显示闪屏视频
    public static boolean isSlpash(Context context) {
        return ResUtil.getInteger(context, "app_is_show_slpash") == 1;
    }

    public static int obbSize(Context context) {
        return ResUtil.getInteger(context, "app_obb_size");
    }

    public static int obbCode(Context context) {
        return ResUtil.getInteger(context, "app_obb_code");
    }
}
