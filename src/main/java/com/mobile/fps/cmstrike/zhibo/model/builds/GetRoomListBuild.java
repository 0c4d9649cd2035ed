/*
 * Request for the room list by player id; toSigned keeps its signature in sign as well as
 * returning it.
 */
package com.mobile.fps.cmstrike.zhibo.model.builds;

import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;

/** Asks for the room list. */
public class GetRoomListBuild extends BaseRequest {

    public GetRoomListBuild(int playerId) {
        playerid = playerId;
    }

    @Override
    public String toSigned() {
        return sign = toSign(playerid + "|" + serverid + "|" + timestamp + "|" + BaseNetwork.KEY);
    }
}
