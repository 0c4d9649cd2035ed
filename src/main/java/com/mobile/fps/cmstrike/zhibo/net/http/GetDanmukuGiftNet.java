/*
 * Loads a room's recent danmaku and gifts. The reply to GET_DANMUKU_GIFT is fetched while
 * constructing, so a missing reply throws from the constructor.
 */
package com.mobile.fps.cmstrike.zhibo.net.http;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.model.response.DanmukuGiftList;
import com.mobile.fps.cmstrike.zhibo.net.JsonBuild;
import com.mobile.fps.cmstrike.zhibo.net.parser.GeneralParser;

public class GetDanmukuGiftNet extends BaseNetwork {

    public GetDanmukuGiftNet(Context context, String param) throws Exception {
        super(context);
        this.data = HttpUtils.http(GET_DANMUKU_GIFT, param);
        this.parser = new GeneralParser(context, data, false);
    }

    /**
     * Maps the parser's kept body onto DanmukuGiftList.
     */
    @Override
    public Object getData() {
        return new JsonBuild().getData(DanmukuGiftList.class, parser.data);
    }
}
