/*
 * Request for one room's recent danmaku and gifts, naming the player and the anchor whose room is
 * read.
 */
package com.mobile.fps.cmstrike.zhibo.model.builds;

import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;

/** Asks for a room's recent danmaku and gifts. */
public class GetDanmukuGiftBuild extends BaseRequest {
    public int anchorUid;

    public GetDanmukuGiftBuild(int playerId, int anchorUid) {
        playerid = playerId;
        this.anchorUid = anchorUid;
    }

    /**
     * anchorUid is not part of the signed string.
     */
    @Override
    public String toSigned() {
        return sign = toSign(playerid + "|" + serverid + "|" + timestamp + "|" + BaseNetwork.KEY);
    }
}
