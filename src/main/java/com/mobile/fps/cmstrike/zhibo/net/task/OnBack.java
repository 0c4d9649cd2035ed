package com.mobile.fps.cmstrike.zhibo.net.task;

/**
 * Answer of a follow, like or gift request: FOUCE and GOOOD carry the new count, DIAMOND and GOLD
 * the balance left.
 */
public interface OnBack {
    enum Type {
        FOUCE, GOOOD, DIAMOND, GOLD
    }

    void onSuccess(Type type, Object msg);

    void onFail(Type type, Object msg);
}
