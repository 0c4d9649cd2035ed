package com.mobile.fps.cmstrike.com.ui;

import com.mobile.fps.cmstrike.com.BaseAPP;

/**
 * Application base of the game shell; the channel's Application extends it.
 */
public class NDApplication extends BaseAPP {
}
