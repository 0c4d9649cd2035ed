/*
 * Shows a splash view for three seconds, then starts mainVideoClass and finishes. When the splash
 * is switched off, it forwards at once without calling setSplashView.
 */
package com.mobile.fps.cmstrike.com.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.fps.cmstrike.com.BaseAPP;
import com.mobile.fps.cmstrike.com.R;
import com.mobile.fps.cmstrike.com.utils.CmswatConfig;
import com.quaveren.cmswat.baseapi.ui.BaseNDActivity;

public abstract class BaseSplashActivity extends BaseNDActivity {
    public Class<?> mainVideoClass;
    public boolean isAllow;
    public ImageView iv_logo;
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    public RelativeLayout layout_root;

    public abstract void setMainVideo();

    public abstract void setSplashView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started through the launcher, so the launch screen that follows may stay open.
        BaseAPP.flag = 0;
        setContentView(R.layout.activity_splash);


        layout_root = (RelativeLayout) findViewById(R.id.rl_root);
        iv_logo = (ImageView) findViewById(R.id.iv_icon);

        // Reads a stored permission flag, which is false when it was never stored. The editor
        // obtained next writes to the same file.
        sharedPreferences = getSharedPreferences("isAllPermission", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        isAllow = sharedPreferences.getBoolean("isAllow", false);
        // Expected to set mainVideoClass. Both paths end in toMainVideoAct, which does nothing
        // while it is null, leaving this screen open.
        setMainVideo();
        if (!isShowActivity()) {
            toMainVideoAct();
            return;
        }
        setSplashView();
        Handler handler = new Handler();
        // The delayed call runs on the main thread's looper, 3000 ms after onCreate.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                toMainVideoAct();
            }
        }, 3000);
    }

    /**
     * Overridable switch; the default reads the splash setting from CmswatConfig.
     */
    public boolean isShowActivity() {
        return CmswatConfig.isSlpash(context);
    }

    public void toMainVideoAct() {
        if (mainVideoClass == null) return;
        Intent intent = new Intent(this, mainVideoClass);
        startActivity(intent);
        finish();
    }
}
