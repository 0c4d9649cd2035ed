package com.mobile.fps.cmstrike.zhibo.web;

import android.webkit.WebChromeClient;

/**
 * Chrome client of the live tabs' web views.
 */
public class MyWebChrome extends WebChromeClient {
    private final MyWebView webView;

    public MyWebChrome(MyWebView webView) {
        this.webView = webView;
    }
}
