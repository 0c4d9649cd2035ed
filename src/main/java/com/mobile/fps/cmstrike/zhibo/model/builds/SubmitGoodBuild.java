/*
 * Like request naming the player, their display name and level, and the anchor being liked.
 */
package com.mobile.fps.cmstrike.zhibo.model.builds;

import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;

/** Likes an anchor. */
public class SubmitGoodBuild extends BaseRequest {
    public int anchorUid;
    public String playname;
    public int level;

    public SubmitGoodBuild(int pid, int anchorUid, String playName, int level) {
        playerid = pid;
        this.anchorUid = anchorUid;
        this.playname = playName;
        this.level = level;
    }

    /**
     * The signature is built from player id, server id, timestamp and key only.
     */
    @Override
    public String toSigned() {
        return sign = toSign(playerid + "|" + serverid + "|" + timestamp + "|" + BaseNetwork.KEY);
    }
}
