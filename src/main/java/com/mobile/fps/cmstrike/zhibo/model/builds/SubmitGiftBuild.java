/*
 * Gift purchase request: the player's name and level, the receiving anchor, the gift id and how
 * many.
 */
package com.mobile.fps.cmstrike.zhibo.model.builds;

import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;

/** Sends num of a gift to an anchor. */
public class SubmitGiftBuild extends BaseRequest {
    public String playname;
    public int level;
    public int anchorUid;
    public int giftid;
    public int num;

    public SubmitGiftBuild(int playId, String playName, int level, int anchorUid, int giftId, int num) {
        playerid = playId;
        this.playname = playName;
        this.level = level;
        this.anchorUid = anchorUid;
        this.giftid = giftId;
        this.num = num;
    }

    /**
     * The signed string covers none of these fields, only player, server, time and key.
     */
    @Override
    public String toSigned() {
        return sign = toSign(playerid + "|" + serverid + "|" + timestamp + "|" + BaseNetwork.KEY);
    }
}
