/*
 * Request for the player's diamond and gold balances; the signature joins player id, server id,
 * timestamp and key with "|".
 */
package com.mobile.fps.cmstrike.zhibo.model.builds;

import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;

/** Asks for the player's balances. */
public class GetUserInfoBuild extends BaseRequest {

    public GetUserInfoBuild(int playId) {
        playerid = playId;
    }

    @Override
    public String toSigned() {
        return sign = toSign(playerid + "|" + serverid + "|" + timestamp + "|" + BaseNetwork.KEY);
    }
}
