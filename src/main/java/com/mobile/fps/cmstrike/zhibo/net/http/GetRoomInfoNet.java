/*
 * Loads one room's details. Construction posts param to GET_ROOM_INFO and keeps the body in a
 * GeneralParser, and getData maps it onto RoomInfo.
 */
package com.mobile.fps.cmstrike.zhibo.net.http;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.model.response.RoomInfo;
import com.mobile.fps.cmstrike.zhibo.net.JsonBuild;
import com.mobile.fps.cmstrike.zhibo.net.parser.GeneralParser;

public class GetRoomInfoNet extends BaseNetwork {

    /**
     * HttpUtils.http throws when there is no reply.
     */
    public GetRoomInfoNet(Context context, String param) throws Exception {
        super(context);
        this.data = HttpUtils.http(GET_ROOM_INFO, param);
        this.parser = new GeneralParser(context, data, false);
    }

    @Override
    public Object getData() {
        return new JsonBuild().getData(RoomInfo.class, parser.data);
    }
}
