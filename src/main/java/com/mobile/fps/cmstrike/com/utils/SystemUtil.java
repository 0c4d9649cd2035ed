/*
 * Reads identifiers from the app's manifest meta-data and package info. It can also narrow the
 * Unity view to a fixed aspect ratio on wide screens when a resource switch allows it. Lookups
 * failing with NameNotFoundException return an empty string or 0.
 */
package com.mobile.fps.cmstrike.com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quaveren.cmswat.baseapi.utils.L;
import com.unity3d.player.UnityPlayer;

/**
 * 获取系统级别的数据
 */
public class SystemUtil {

    //获取渠道id
    public static String getChannelid(Context context) {
        String channel = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The entry is read as an integer meta-data value and turned into text; an absent key
            // reads as 0, giving "0".
            channel = applicationInfo.metaData.getInt("nd_channelid") + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    //获取游戏id
    public static String getGameid(Context context) {
        String gameid = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            gameid = applicationInfo.metaData.getInt("nd_gameid") + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return gameid;
    }

    //获取app版本号
    public static int getVersionCode(Context context) {
        int versioncode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versioncode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versioncode;
    }

    //修改分辨率，宽高比超过16/9时按16/9居中显示

    public static void changeScreenRate(Activity activity, UnityPlayer unityPlayer) {
        // 16 is cast to double first so the division keeps its fraction, about 1.7778, instead of
        // the integer 1.
        changeScreenRate(activity, unityPlayer, (double) 16 / 9);

    }

    public static void changeScreenRate(Activity activity, UnityPlayer unityPlayer, double rate) {
        int w = 0;
        int h = 0;
        try {
            // ResGet.SCREENRATE acts as the on switch; when it returns false, the layout is left
            // unchanged.
            if (!ResGet.SCREENRATE(activity)) {
                L.d("修改分辨率开关未启动");
                return;
            }
            WindowManager mWindowManager = activity.getWindowManager();
            Display mDisplay = mWindowManager.getDefaultDisplay();

            h = mDisplay.getHeight();
            w = mDisplay.getWidth();
            L.d("修改分辨率前 w=" + mDisplay.getWidth() + ".h =" + mDisplay.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
            L.d("修改分辨率 重设分辨率异常，不设置");
            // Returning here avoids dividing by the zero height left in the defaults.
            return;
        }
        double dp = ((double) w) / ((double) h);
        try {
            L.d("修改分辨率 dp=" + dp + ",default=" + rate);
            // Only screens wider than the target ratio change. A 2340x1080 display gives 2.1667 >
            // 1.7778, so the player becomes 1920x1080 and centered, leaving 210 pixels on each
            // side. A 1920x1080 display matches the ratio exactly and is untouched.
            if (dp > rate) {
                ViewGroup.LayoutParams layoutParams;
                int mw = (int) (h * rate);
                if (h != 0 && mw != 0) {
                    layoutParams = new FrameLayout.LayoutParams(mw, h, Gravity.CENTER);
                    unityPlayer.setLayoutParams(layoutParams);
                }
                L.d("修改分辨率 >16/9,修改分辨率 h=" + h + ",w=" + mw);
            } else {
                L.d("修改分辨率 <=16/9 不修改");
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.d("修改分辨率 重设分辨率异常，不设置");
        }
    }
}
