/*
 * Same lifecycle base as BaseActivity, built on FragmentActivity, with an added exit listener.
 * Each resume registers a receiver for the ND_APP_EXIT action. When that broadcast arrives, the
 * receiver unregisters itself and finishes the page. The registered flag tracks whether the
 * receiver is currently registered, so onDestroy only unregisters when it still needs to.
 */
package com.mobile.fps.cmstrike.zhibo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.mobile.fps.cmstrike.utils.ActivityUtil;
import com.mobile.fps.cmstrike.zhibo.web.LoadingDialog;
import com.nostra13.universalimageloader.utils.L;

public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    protected Context context;
    protected int currentApiVersion;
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
        // Skipped when the exit broadcast already unregistered the receiver, because unregistering
        // a receiver that is not registered throws IllegalArgumentException.
        if (registered) unregisterReceiver(broadcastReceiver);
    }

    // 收到退出广播时关闭页面
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters and clears the flag before finishing, so the later onDestroy sees
            // registered false and does not unregister a second time.
            unregisterReceiver(this);
            registered = false;
            ((Activity) context).finish();
            L.d("nd_app_exit_zhibo_baseframeActivity");
        }
    };

    /**
     * True from registerReceiver in onResume until unregisterReceiver runs, either in onReceive or
     * in onDestroy.
     */
    private boolean registered;

    /**
     * The receiver is registered again on every resume, and unregistered when the exit broadcast
     * arrives or, at the latest, when the page is destroyed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ND_APP_EXIT");
        registerReceiver(broadcastReceiver, filter);
        registered = true;
    }
}
