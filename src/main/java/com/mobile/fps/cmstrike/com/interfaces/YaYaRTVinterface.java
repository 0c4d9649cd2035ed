package com.mobile.fps.cmstrike.com.interfaces;

/**
 * Marks the activity that hosts YaYa real-time voice.
 */
public interface YaYaRTVinterface {
}
