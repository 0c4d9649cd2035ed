package com.quaveren.csmwat.unity.en;

import com.mobile.fps.cmstrike.com.ui.BaseSplashActivity;

/***
 * 启动界面
 */
public  abstract class ENSplashActivity extends BaseSplashActivity {


}
