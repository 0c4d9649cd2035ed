/*
 * Request for the gift catalogue; unlike its siblings it takes the player id from Data.play_id, so
 * that must be set before construction.
 */
package com.mobile.fps.cmstrike.zhibo.model.builds;

import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;
import com.mobile.fps.cmstrike.zhibo.utils.Data;

/** Asks for the gifts on sale. */
public class GetDisplayGiftListBuild extends BaseRequest {

    public GetDisplayGiftListBuild() {
        playerid = Data.play_id;
    }

    @Override
    public String toSigned() {
        return sign = toSign(playerid + "|" + serverid + "|" + timestamp + "|" + BaseNetwork.KEY);
    }
}
