/*
 * Keeps a context and a MyWebView in protected fields for subclasses; it defines no methods of its
 * own.
 */
package com.mobile.fps.cmstrike.com.widget;

import android.content.Context;

public class JsInteration {
	protected MyWebView myWebView;
	protected Context context;

	public JsInteration(Context context, MyWebView webView) {
		myWebView = webView;
		this.context = context;
	}

}
