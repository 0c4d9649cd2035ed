/*
 * Configures this WebView subclass the same way from every constructor: JavaScript, DOM storage,
 * wide viewport and zoom are enabled, and the project's chrome and view clients are attached. It
 * also pauses and resumes the WebView as its window is hidden and shown. Two helpers handle back
 * navigation and URL loading, skipping the cases where there is nothing to do.
 */
package com.mobile.fps.cmstrike.zhibo.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 基于webview的基类
 * 
 * @ClassName: MyWebView
 */
@SuppressLint("JavascriptInterface")
public class MyWebView extends WebView {

	protected Context context;



	public MyWebView(Context context) {
		super(context);
		initWebView(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebView(context);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWebView(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MyWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
		super(context, attrs, defStyleAttr, privateBrowsing);
		initWebView(context);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("JavascriptInterface")
	public void initWebView(Context context) {
		this.context = context;
		// A hardware layer is requested only when the view is already hardware accelerated.
		if (isHardwareAccelerated()) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		WebSettings webSettings = getSettings();
		// Images load automatically only on API 19 and later.
		if (Build.VERSION.SDK_INT >= 19) {
			webSettings.setLoadsImagesAutomatically(true);
		} else {
			webSettings.setLoadsImagesAutomatically(false);
		}
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true); // 启用JS脚本
		webSettings.setDefaultTextEncodingName("UTF-8"); // 设置编码格式
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);// 当前页面适应屏幕
		webSettings.setSupportZoom(true); // 支持缩放

		this.setWebChromeClient(new MyWebChrome(this));
		this.setWebViewClient(new MyWebViewClient(context, this));

	}

	/**
	 * 返回true 表示页面后退了一级
	 * 
	 * @Description: 是否可以后退，可能后退到空白页，返回false式，需要在activity里手动finish
	 */
	public boolean isCanGoBack() {
		// Navigates back as a side effect whenever it returns true. When it returns false, the
		// caller must close the screen itself.
		boolean isCanGoBack = false;
		if (canGoBack()) {
			isCanGoBack = true;
			goBack();
		}
		return isCanGoBack;
	}

	/**
	 * webview 载入URL
	 */
	public void loadsUrl(String url) {
		// Null or empty URLs are ignored.
		if (!TextUtils.isEmpty(url)) {
			loadUrl(url);
		}
	}




	/**
	 * Webview暂停/恢复 pauseTimers/resumeTimers
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// 当所在页面退出后的操作
		if (visibility == View.GONE) {
			try {
				MyWebView.class.getMethod("onPause").invoke(MyWebView.this);
			} catch (Exception e) {
			}
			MyWebView.this.pauseTimers();
		}
		// 下次进入该页面的操作
		else if (visibility == View.VISIBLE) {
			try {
				MyWebView.class.getMethod("onResume").invoke(MyWebView.this);
			} catch (Exception e) {
			}
			MyWebView.this.resumeTimers();
		}

	}

}
