package com.mobile.fps.cmstrike.zhibo.utils;

public class StringUtil {

    /** The text to show for s: "" for none. */
    public static String get(String s) {
        return s == null ? "" : s;
    }
}
