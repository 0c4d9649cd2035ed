package com.quaveren.cmswat.baseapi.utils;

/**
 * desc : 快速点击工具类
 */
public class FastClickUtil {

    private static long lastClickTime;

    /**
     * 双击判定.
     *
     * @return <ul>
     * <li>if return true, two click is fast</li>
     * <li>if return false, two click is legal</li>
     * </ul>
     */
    public static boolean isFastClick() {
        return isFastClick(800);
    }

    /**
     * 双击判定.
     *
     * @param timeInterval 双击间隔 值越大 点击间隔越大， 越小间隔越小
     * @return <ul>
     * <li>if return true, two click is fast</li>
     * <li>if return false, two click is legal</li>
     * </ul>
     */
    public static boolean isFastClick(long timeInterval) {
        long currentTime = System.currentTimeMillis();
        long spaceTime = currentTime - lastClickTime;
        if (0L < spaceTime && spaceTime < timeInterval) {
            // 快速点击时不更新上次点击时间
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

}
