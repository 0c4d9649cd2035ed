package com.mobile.fps.cmstrike.com.net.en;

import com.mobile.fps.cmstrike.com.net.api.NDHttpConfig;

/**
 * Settings of the EN channel's API.
 */
public interface NDENConfig extends NDHttpConfig {
}
