package com.mobile.fps.cmstrike.zhibo.model.response;

/**
 * An anchor in the ranking, with the likes that place them.
 */
public class Anchor {
    public int anchorUid;
    public String anchorNickname;
    public String upnum;
}
