package com.quaveren.csmwat.unity.en;

import com.mobile.fps.cmstrike.com.interfaces.YaYaRTVinterface;
import com.mobile.fps.cmstrike.com.ui.BaseMainActivity;

/***
 * 主界面
 */
public  abstract class ENMainActivity extends BaseMainActivity implements YaYaRTVinterface {

}
