package com.mobile.fps.cmstrike.zhibo.model.response;

/**
 * A room in the room list.
 */
public class Room {
    public int anchorUid;
    public String anchorNickname;
    public String title;
    public String seenum;
    public String thumbnail;
}
