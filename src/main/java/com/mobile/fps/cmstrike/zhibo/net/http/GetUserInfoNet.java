/*
 * Loads the player's diamond and gold balances from GET_USER_INFO while constructing; getData then
 * maps the kept reply body onto UserInfo through JsonBuild.
 */
package com.mobile.fps.cmstrike.zhibo.net.http;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.model.response.UserInfo;
import com.mobile.fps.cmstrike.zhibo.net.JsonBuild;
import com.mobile.fps.cmstrike.zhibo.net.parser.GeneralParser;

public class GetUserInfoNet extends BaseNetwork {

    public GetUserInfoNet(Context context, String param) throws Exception {
        super(context);
        this.data = HttpUtils.http(GET_USER_INFO, param);
        this.parser = new GeneralParser(context, data, false);
    }

    @Override
    public Object getData() {
        return new JsonBuild().getData(UserInfo.class, parser.data);
    }
}
