package com.mobile.fps.cmstrike.com.net.ir;

import com.mobile.fps.cmstrike.com.net.api.NDHttpConfig;

/**
 * Settings of the IR channel's API.
 */
public interface NDIRConfig extends NDHttpConfig {
}
