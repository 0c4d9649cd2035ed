package com.mobile.fps.cmstrike.zhibo;

/**
 * Marks the live feature's own classes.
 */
public interface Config {
}
