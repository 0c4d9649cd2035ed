package com.mobile.fps.cmstrike.zhibo.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the live tab's web view and shows the loading dialog while a page loads.
 */
public class MyWebViewClient extends WebViewClient {
    private final Context context;

    public MyWebViewClient(Context context, MyWebView webView) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LoadingDialog.show(context);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LoadingDialog.dismiss();
    }
}
