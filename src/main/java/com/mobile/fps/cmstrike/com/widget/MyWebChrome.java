/*
 * WebChromeClient that keeps its WebView for subclasses and overrides onProgressChanged with an
 * empty body, so progress updates are ignored.
 */
package com.mobile.fps.cmstrike.com.widget;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyWebChrome extends WebChromeClient {
	protected WebView webView;

	public MyWebChrome(WebView webView) {
		this.webView = webView;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
	}
}
