/*
 * Loads the gift catalogue by posting param to GET_DISPLAY_GIFT during construction; the reply
 * body goes to a GeneralParser created with isShowErr false.
 */
package com.mobile.fps.cmstrike.zhibo.net.http;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.model.response.DisplayGiftList;
import com.mobile.fps.cmstrike.zhibo.net.JsonBuild;
import com.mobile.fps.cmstrike.zhibo.net.parser.GeneralParser;

public class GetDisplayGiftListNet extends BaseNetwork {

    public GetDisplayGiftListNet(Context context, String param) throws Exception {
        super(context);
        this.data = HttpUtils.http(GET_DISPLAY_GIFT, param);
        this.parser = new GeneralParser(context, data, false);
    }

    /**
     * Each call builds a new DisplayGiftList from parser.data.
     */
    @Override
    public Object getData() {
        return new JsonBuild().getData(DisplayGiftList.class, parser.data);
    }
}
