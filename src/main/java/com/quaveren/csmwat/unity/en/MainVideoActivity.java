package com.quaveren.csmwat.unity.en;

import com.base.nd.activity.MainActivity;

/***
 * 激励视频界面: the launch screen, which opens the main activity.
 */
public class MainVideoActivity extends ENMainVideoActivity {

    @Override
    public void setMainActivity() {
        MainActivityclass = MainActivity.class;
    }

    @Override
    public void goObbActivity() {
    }
}
