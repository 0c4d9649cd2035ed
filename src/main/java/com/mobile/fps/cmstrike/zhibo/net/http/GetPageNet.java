/*
 * Fetches page data: the constructor posts param to GET_PAGE and wraps the reply in a
 * GeneralParser with error display off, and getData turns the parser's body into a Page.
 */
package com.mobile.fps.cmstrike.zhibo.net.http;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.model.response.Page;
import com.mobile.fps.cmstrike.zhibo.net.JsonBuild;
import com.mobile.fps.cmstrike.zhibo.net.parser.GeneralParser;

public class GetPageNet extends BaseNetwork {

	public GetPageNet(Context context,String param) throws Exception {
		super(context);
		// The request runs synchronously inside the constructor, so construction blocks until
		// HttpUtils.http returns, and any exception from it propagates to the caller.
		this.data = HttpUtils.http(GET_PAGE, param);
		this.parser = new GeneralParser(context, data,false);
	}

	@Override
	public Object getData() {
		Object o=null;
		try {
			final JsonBuild jb=new JsonBuild();
			// Reads parser.data, which the parser has already cut to start at the result object;
			// returns null when parsing fails.
			o=jb.getData(Page.class, parser.data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

}
