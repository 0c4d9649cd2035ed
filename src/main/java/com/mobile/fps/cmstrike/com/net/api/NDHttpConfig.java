/*
 * Shared constants for implementers: scheme prefixes, platform tag, status code, and 12000 and
 * 15000 ms timeouts.
 */
package com.mobile.fps.cmstrike.com.net.api;

public interface NDHttpConfig {

    String HTTP = "http://";
    String HTTPS = "https";

    String PLATFORM = "android";
    int HTTP_OK = 200;
    int HTTP_TIME_OUT = 12000;
    int HTTP_TIME_OUT2 = 15000;

    interface HttpCallback {
        void success(String result);
        void timeOut(String reason);
        void unknowFail();
    }

}
