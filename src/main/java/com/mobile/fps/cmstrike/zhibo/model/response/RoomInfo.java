package com.mobile.fps.cmstrike.zhibo.model.response;

/**
 * A room as the player sees it: the anchor, the stream, the counts and whether the player follows.
 */
public class RoomInfo {
    public int anchorUid;
    public String liveurl;
    public String anchorNickname;
    public String title;
    public String accentionnumber;
    public String upnum;
    public int isfouce;

    public boolean isFouce() {
        return isfouce == 1;
    }
}
