/*
 * Request for the anchor ranking; toSigned signs player id, server id, timestamp and key joined by
 * "|" and keeps the result in sign.
 */
package com.mobile.fps.cmstrike.zhibo.model.builds;

import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;

/** Asks for the anchor ranking. */
public class GetAnchorListBuild extends BaseRequest {

    public GetAnchorListBuild(int playId) {
        playerid = playId;
    }

    @Override
    public String toSigned() {
        return sign = toSign(playerid + "|" + serverid + "|" + timestamp + "|" + BaseNetwork.KEY);
    }
}
