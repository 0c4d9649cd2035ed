/*
 * Request for the home tabs; toSigned signs player, server, timestamp and key joined with "|" and
 * stores it in sign.
 */
package com.mobile.fps.cmstrike.zhibo.model.builds;

import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;

/** Asks for the home screen's tabs. */
public class GetPageBuild extends BaseRequest {

    public GetPageBuild(int playerId) {
        playerid = playerId;
    }

    @Override
    public String toSigned() {
        return sign = toSign(playerid + "|" + serverid + "|" + timestamp + "|" + BaseNetwork.KEY);
    }
}
