/*
 * Follow toggle request; the constructor turns the boolean into the 0/1 integer field isfouce.
 */
package com.mobile.fps.cmstrike.zhibo.model.builds;

import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;

/** Follows (isfouce 1) or unfollows (0) an anchor. */
public class SubmitFouceBuild extends BaseRequest {
    public int anchorUid;
    public int isfouce;

    public SubmitFouceBuild(int pid, int anchorUid, boolean isFouce) {
        playerid = pid;
        this.anchorUid = anchorUid;
        // true becomes 1 and false 0, the same encoding RoomInfo.isFouce reads back.
        this.isfouce = isFouce ? 1 : 0;
    }

    @Override
    public String toSigned() {
        return sign = toSign(playerid + "|" + serverid + "|" + timestamp + "|" + BaseNetwork.KEY);
    }
}
