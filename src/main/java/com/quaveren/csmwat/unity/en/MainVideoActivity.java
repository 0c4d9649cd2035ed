/*
 * Launch screen that names MainActivity as the activity to go to. It hands that name, with the
 * expansion-file code and size read from CmswatConfig, to GoogleObbSDK.
 */
package com.quaveren.csmwat.unity.en;

import com.base.nd.activity.MainActivity;
import com.mobile.fps.cmstrike.com.plus.obb.GoogleObbSDK;
import com.mobile.fps.cmstrike.com.utils.CmswatConfig;

/***
 * 激励视频界面: the launch screen, which opens the main activity.
 */
public class MainVideoActivity extends ENMainVideoActivity {

    @Override
    public void setMainActivity() {
        MainActivityclass = MainActivity.class;
    }

    /**
     * Reads MainActivityclass, so setMainActivity must have run first.
     */
    @Override
    public void goObbActivity() {
        int code = CmswatConfig.obbCode(this);
        int size = CmswatConfig.obbSize(this);
        GoogleObbSDK.setData(code, size, MainActivityclass.getName());
        GoogleObbSDK.startObb(this, code, size, MainActivityclass.getName());
    }
}
