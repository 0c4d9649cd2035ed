package com.mobile.fps.cmstrike.zhibo.net.http;

import com.mobile.fps.cmstrike.com.net.api.Http;
import com.mobile.fps.cmstrike.com.utils.NDMD5Utils;

import java.io.IOException;

/**
 * POSTs a request's JSON to the live server and returns the reply body.
 */
public class HttpUtils {

    /** Throws when the server does not answer 200, so the task reports a failed connection. */
    public static String http(String url, String jsonParam) throws Exception {
        String body = Http.post(url, jsonParam);
        if (body == null) {
            throw new IOException("no reply from " + url);
        }
        return body;
    }

    /** Lower-case hex MD5 of s in UTF-8. */
    public static String MD5(String s) {
        return NDMD5Utils.MD5(s);
    }
}
