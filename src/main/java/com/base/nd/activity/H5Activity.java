/*
 * Shows a web page in a WebView, taking its address and heading from the launching intent's url
 * and title extras. configViews finds the views and configures the WebView, and initDatas then
 * loads the page. configViews has to run first, because initDatas uses mWebview and mTvTitle, and
 * getLayoutId supplies the layout those views are found in.
 */
package com.base.nd.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.nd.R;
import com.base.nd.wallet.BaseActivity;

//加载H5页面
public class H5Activity extends BaseActivity {
    public View rootView;
    public WebView mWebview;
    public View mView;
    public ImageView mIvBtn;
    public TextView mTvBtn;
    public TextView mTvTitle;
    public LinearLayout mLlyBack;
    public LinearLayout mRlBtn;
    private WebSettings webSettings;
    private String url;
    private String title;

    @Override
    public void initDatas() {
        // Either extra may be absent and come back null.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // isNetworkUrl is true only for http and https addresses and false for null, so other
        // schemes leave the WebView blank while the title is still set.
        if (URLUtil.isNetworkUrl(url)) {
            mWebview.loadUrl(url);
        }
        mTvTitle.setText(title);
    }

    @Override
    public void configViews() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mLlyBack = (LinearLayout) findViewById(R.id.lly_back);
        mRlBtn = (LinearLayout) findViewById(R.id.rl_btn);
        mWebview = (WebView) findViewById(R.id.webview);
        // Installing any WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        mWebview.setWebViewClient(new mWebViewClient(this));
        mWebview.setWebChromeClient(new WebChromeClient());
        webSettings = mWebview.getSettings();
        //启用支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        //不支持缩放
        webSettings.setSupportZoom(false);
//自适应图片
        webSettings.setLoadWithOverviewMode(true);
        // Together with overview mode, the page is laid out at its own viewport width and then
        // scaled out to fit the screen.
        webSettings.setUseWideViewPort(true);
        // Pages that use localStorage or sessionStorage need DOM storage enabled.
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21, hence the version check. An https page
        // loads no http scripts or resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_h5;
    }

    public class mWebViewClient extends WebViewClient {
        private final H5Activity activity;

        public mWebViewClient(H5Activity activity) {
            this.activity = activity;
        }

        /**
         * The default return of false lets the WebView load each link itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * The default handling cancels the load, so a page with a certificate error does not open.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }
}
