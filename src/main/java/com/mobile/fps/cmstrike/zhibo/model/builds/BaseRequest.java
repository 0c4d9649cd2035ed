/*
 * Base for request models: the no-argument constructor stamps the server id and the current time
 * in milliseconds as text, subclasses fill sign in toSigned, and toJson serializes every public
 * field through JsonBuild.
 */
package com.mobile.fps.cmstrike.zhibo.model.builds;

import android.content.Context;

import com.mobile.fps.cmstrike.zhibo.net.JsonBuild;
import com.mobile.fps.cmstrike.zhibo.net.http.HttpUtils;
import com.mobile.fps.cmstrike.zhibo.utils.Data;

public abstract class BaseRequest {

	public int serverid;
	public int playerid;
	public String timestamp;
	public String sign;

	public BaseRequest() {
		serverid = Data.server_id;
		timestamp = System.currentTimeMillis() + "";
	}

	/**
	 * Sets no fields, so serverid stays 0 and timestamp null, and a null String field is left out
	 * of the JSON.
	 */
	public BaseRequest(Context context) {
	}

	public abstract String toSigned();
	public String toSign(String s){
		return HttpUtils.MD5(s);
	}
	
	public String toJson() {
		String req = "";
		try {

			// Called only for its side effect: the returned string is ignored, so only what
			// toSigned stores in fields such as sign reaches the JSON. Any exception here or below
			// makes toJson return an empty string.
			toSigned();
			req = new JsonBuild().setModel(this).toJson();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return req;
	}

}
