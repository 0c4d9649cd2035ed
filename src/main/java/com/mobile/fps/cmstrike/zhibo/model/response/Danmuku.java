package com.mobile.fps.cmstrike.zhibo.model.response;

/**
 * A danmaku line; isFliter is its display priority.
 */
public class Danmuku {
    public int id;
    public String danmakutext;
    public byte isFliter;

    public Danmuku(int id, String danmakutext) {
        this.id = id;
        this.danmakutext = danmakutext;
    }
}
