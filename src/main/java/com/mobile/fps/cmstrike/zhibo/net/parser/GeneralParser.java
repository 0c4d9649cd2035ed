package com.mobile.fps.cmstrike.zhibo.net.parser;

import android.content.Context;

/**
 * Parser of every live reply: the status is read by BaseParser, the body is kept in data.
 */
public class GeneralParser extends BaseParser {

    public GeneralParser(Context context, String data, boolean isShowErr) {
        super(context, data, isShowErr);
    }

    @Override
    protected Object parseData() {
        return data;
    }
}
