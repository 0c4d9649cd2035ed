/*
 * Request that posts a danmaku line, carrying the sender's name and level with the text for the
 * anchor's room.
 */
package com.mobile.fps.cmstrike.zhibo.model.builds;

import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;

/** Sends a danmaku line to a room. */
public class SubmitDanmukuBuild extends BaseRequest {
    public int anchorUid;
    public int level;
    public String playname;
    public String text;

    public SubmitDanmukuBuild(int playId, int anchorUid, int level, String playName, String text) {
        playerid = playId;
        this.anchorUid = anchorUid;
        this.level = level;
        this.playname = playName;
        this.text = text;
    }

    /**
     * Text, name, level and anchor stay outside the signed string.
     */
    @Override
    public String toSigned() {
        return sign = toSign(playerid + "|" + serverid + "|" + timestamp + "|" + BaseNetwork.KEY);
    }
}
