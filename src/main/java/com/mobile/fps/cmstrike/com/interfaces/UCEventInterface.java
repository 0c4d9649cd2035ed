package com.mobile.fps.cmstrike.com.interfaces;

/**
 * Hooks a channel may set on the main activity for its own event reporting.
 */
public interface UCEventInterface {
    void ucAppStart();

    void ucCheck();

    void ucStop();

    void ucGetRoleInfo(String json);
}
