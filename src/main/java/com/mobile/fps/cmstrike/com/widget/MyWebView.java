/*
 * WebView subclass whose constructors all call initWebView for the same setup. That setup turns on
 * JavaScript and DOM storage, sets UTF-8 as the default encoding, enables the wide viewport and
 * zoom, and attaches MyWebChrome and MyWebViewClient. It pauses itself and the WebView timers when
 * its window becomes gone, and resumes them when it becomes visible. It also offers helpers for
 * going back and for loading non-empty URLs.
 */
package com.mobile.fps.cmstrike.com.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;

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

	public MyWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		initWebView(context);
	}

	@SuppressLint("JavascriptInterface")
	public void initWebView(Context context) {

		this.context = context;

		if (isHardwareAccelerated()){
			setLayerType(View.LAYER_TYPE_HARDWARE,null);
		}
		WebSettings settings = this.getSettings();

		// 低版本先不加载图片，页面加载完成后再加载
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			settings.setLoadsImagesAutomatically(true);
		} else {
			settings.setLoadsImagesAutomatically(false);
		}

		// 允许JS自动打开窗口
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// 支持javascript
		settings.setJavaScriptEnabled(true);

		// 设置默认的编码
		settings.setDefaultTextEncodingName("UTF-8");

		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		setWebChromeClient(new MyWebChrome(this));
		setWebViewClient(new MyWebViewClient(context, this));
	}

	/** 是否可以回退 return 能否回退*/
	public boolean isCanGoBack() {
		// Goes back as a side effect, so a true result means the navigation has already happened.
		if (canGoBack()) {
			goBack();
			return true;
		} else {
			return false;
		}
	}

	/** 根据url 加载网页 */
	public void loadsUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			loadUrl(url);
		}
	}

	@Override
	protected void onWindowVisibilityChanged (int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Only GONE and VISIBLE act; INVISIBLE leaves the page running.
		if (visibility == View.GONE) {
			try {
				// Looked up by reflection; any failure is ignored and the timers are still paused.
				Method  method = MyWebView.class.getMethod("onPause");
				method.invoke(this);
			} catch (Exception ignored) {
				;
			}

			// pauseTimers stops the timers of every WebView in the process, not just this one.
			this.pauseTimers();
		} else if (visibility == View.VISIBLE) {
			try {
				Method  method = MyWebView.class.getMethod("onResume");
				method.invoke(this);
			} catch (Exception ignored) {
				;
			}

			this.resumeTimers();
		}
	}
}
