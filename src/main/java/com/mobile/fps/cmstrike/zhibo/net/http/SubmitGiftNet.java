/*
 * Sends a gift to SUBMIT_GIFT while constructing; getData maps the reply onto General, which has
 * diamondnum and goldnum fields.
 */
package com.mobile.fps.cmstrike.zhibo.net.http;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.model.response.General;
import com.mobile.fps.cmstrike.zhibo.net.JsonBuild;
import com.mobile.fps.cmstrike.zhibo.net.parser.GeneralParser;

public class SubmitGiftNet extends BaseNetwork {

    public SubmitGiftNet(Context context, String param) throws Exception {
        super(context);
        this.data = HttpUtils.http(SUBMIT_GIFT, param);
        this.parser = new GeneralParser(context, data, false);
    }

    @Override
    public Object getData() {
        return new JsonBuild().getData(General.class, parser.data);
    }
}
