package com.mobile.fps.cmstrike.com.ui;

import com.base.nd.util.APP;

/**
 * Application base of the game shell, with the wallet's data set up; the channel's Application
 * extends it.
 */
public class NDApplication extends APP {
}
