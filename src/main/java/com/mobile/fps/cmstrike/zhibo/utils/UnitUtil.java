/*
 * Formats counts and durations into short strings with localized unit names. get scales a count by
 * 1000 or 1,000,000. time picks hours or days for a duration given in seconds, and getTime wraps
 * that result in parentheses with a multiplier.
 */
package com.mobile.fps.cmstrike.zhibo.utils;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.R;

public class UnitUtil {
    public static int m = 1000000;
    public static int yi = 100000000;
    public static int wan = 10000;
    public static int qian = 1000;
    /**
     * Both values are in seconds: 86400 for a day and 3600 for an hour.
     */
    public static int day = 1000 * 60 * 60 * 24 / 1000;
    public static int hour = 1000 * 60 * 60 / 1000;

    public static String get(Context context, long l) {

        // 999 stays "999", 1500 becomes "1" plus unit_qian, and 2,500,000 becomes "2" plus
        // unit_shiyi. Negative values also take the last branch.
        if (l >= 0 && l < qian) {
            return l + "";
        } else if (l >= qian && l < m) {
            return (l / qian) + context.getString(R.string.unit_qian);
        }
        return (l / m) + context.getString(R.string.unit_shiyi);
    }

    public static String getTime(Context context, int time, int multiple) {
        MyTime myTime = time(context, time);
        // For a time of 7200 and a multiple of 3, this gives "(6" plus the hour name plus ")".
        return "(" + myTime.unit * multiple + myTime.unitName + ")";
    }

    public static MyTime time(Context context, int time) {
        MyTime myTime = new MyTime();
        // Integer division drops the remainder: 5400 s gives 1 hour, and 129600 s gives 1 day.
        if (time < day) {
            myTime.unit = time / (hour);
            myTime.unitName = context.getString(R.string.unit_hour);
        }
        if (time >= day) {
            myTime.unit = time / day;
            myTime.unitName = context.getString(R.string.unit_day);
        }
        return myTime;
    }

    public static class MyTime {
        public int unit = 0;
        public String unitName = "";
    }
}
