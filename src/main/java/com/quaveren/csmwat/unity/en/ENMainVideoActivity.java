package com.quaveren.csmwat.unity.en;

import com.mobile.fps.cmstrike.com.ui.BaseMainVideo;

/***
 * 激励视频界面
 */
public  abstract class ENMainVideoActivity extends BaseMainVideo {

}
