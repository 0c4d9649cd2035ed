/*
 * Shows a loading dialog when each page starts and dismisses it when the page finishes. On
 * finishing it also turns on image loading if MyWebView had held it back. Load errors record the
 * failing URL in a static field.
 */
package com.mobile.fps.cmstrike.com.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaveren.cmswat.baseapi.utils.LoadingDialog;

public class MyWebViewClient extends WebViewClient {
	protected MyWebView webView;
	public static String failingUrl, shouldLoadUrl;
	protected Context context;

	public MyWebViewClient(Context context, MyWebView webView) {
		this.webView = webView;
		this.context = context;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (!webView.getSettings().getLoadsImagesAutomatically()) {
			webView.getSettings().setLoadsImagesAutomatically(true);
		}
		LoadingDialog.dismiss();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		LoadingDialog.newDialogCN(context).show();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// The field is static, so all instances share one value and each error overwrites it.
		MyWebViewClient.failingUrl = failingUrl;
	}

	public boolean shouldOverrideUrlLoading(MyWebView webview, String url) {
		return true;
	}
}
