/*
 * Debounces clicks with one static timestamp that both overloads share. A call within the window
 * after the last accepted click returns true and leaves the timestamp unchanged.
 */
package com.mobile.fps.cmstrike.zhibo.utils;

public class FastClickUtil {
    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // With clicks at 0, 500 and 900 ms, only the one at 500 is fast, because 900 is measured
        // from 0. A gap of 0 or less never counts as fast.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isFastClick(long millis) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < millis) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
