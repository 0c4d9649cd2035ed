package com.quaveren.csmwat.unity.en;

/***
 * 启动界面: the launcher. Its layout already shows the splash art.
 */
public class SplashActivity extends ENSplashActivity {

    @Override
    public void setMainVideo() {
        mainVideoClass = MainVideoActivity.class;
    }

    @Override
    public void setSplashView() {
    }
}
