/*
 * Loads the room list, one RoomType per tab. The POST to GET_ROOMS happens in the constructor, and
 * getData converts the parser's body with JsonBuild.
 */
package com.mobile.fps.cmstrike.zhibo.net.http;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.model.response.RoomList;
import com.mobile.fps.cmstrike.zhibo.net.JsonBuild;
import com.mobile.fps.cmstrike.zhibo.net.parser.GeneralParser;

public class GetRoomListNet extends BaseNetwork {

    public GetRoomListNet(Context context, String param) throws Exception {
        super(context);
        this.data = HttpUtils.http(GET_ROOMS, param);
        this.parser = new GeneralParser(context, data, false);
    }

    @Override
    public Object getData() {
        return new JsonBuild().getData(RoomList.class, parser.data);
    }
}
