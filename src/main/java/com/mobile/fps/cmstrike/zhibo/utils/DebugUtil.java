package com.mobile.fps.cmstrike.zhibo.utils;

/**
 * When set, the live feature runs as a fixed test player.
 */
public class DebugUtil {
    public static boolean isDebug = false;
}
