/*
 * Common base for pages in the live-stream section. On create it stores the context and SDK level
 * and registers the page with ActivityUtil. On destroy it clears LoadingDialog and removes the
 * page from ActivityUtil. T shows a short toast from either a string or a string resource id.
 */
package com.mobile.fps.cmstrike.zhibo;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.mobile.fps.cmstrike.utils.ActivityUtil;
import com.mobile.fps.cmstrike.zhibo.web.LoadingDialog;

public abstract class BaseActivity extends Activity implements View.OnClickListener, Config {

	protected Context context;
	protected int currentApiVersion;
	/**
	 * Bound to the thread that constructs the activity, normally the main thread, so work posted
	 * to it runs there.
	 */
	protected Handler mHandler = new Handler();

	protected void T(int id_str) {
		T(getString(id_str));
	}

	public void T(String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		currentApiVersion = android.os.Build.VERSION.SDK_INT;
		ActivityUtil.add(this);
	}

	public Runnable decor_view_settings;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoadingDialog.clear();
		ActivityUtil.del(this);
	}
}
