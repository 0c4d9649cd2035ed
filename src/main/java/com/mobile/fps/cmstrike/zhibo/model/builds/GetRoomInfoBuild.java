/*
 * Request for one room's details for a given player and anchor; only the player, server and time
 * fields go into the signed string.
 */
package com.mobile.fps.cmstrike.zhibo.model.builds;

import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;

/** Asks for a room. */
public class GetRoomInfoBuild extends BaseRequest {
    public int anchorUid;

    public GetRoomInfoBuild(int playId, int anchorUid) {
        playerid = playId;
        this.anchorUid = anchorUid;
    }

    @Override
    public String toSigned() {
        return sign = toSign(playerid + "|" + serverid + "|" + timestamp + "|" + BaseNetwork.KEY);
    }
}
