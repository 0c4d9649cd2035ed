/*
 * Fetches the anchor ranking. The constructor posts param to GET_ANCHOR_RANK and wraps the reply
 * in a GeneralParser with isShowErr false; getData maps the parser's body onto AnchorList.
 */
package com.mobile.fps.cmstrike.zhibo.net.http;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.model.response.AnchorList;
import com.mobile.fps.cmstrike.zhibo.net.JsonBuild;
import com.mobile.fps.cmstrike.zhibo.net.parser.GeneralParser;

public class GetAnchorListNet extends BaseNetwork {

    public GetAnchorListNet(Context context, String param) throws Exception {
        super(context);
        this.data = HttpUtils.http(GET_ANCHOR_RANK, param);
        this.parser = new GeneralParser(context, data, false);
    }

    @Override
    public Object getData() {
        return new JsonBuild().getData(AnchorList.class, parser.data);
    }
}
