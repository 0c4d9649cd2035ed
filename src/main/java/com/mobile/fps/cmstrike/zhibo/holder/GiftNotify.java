package com.mobile.fps.cmstrike.zhibo.holder;

import com.mobile.fps.cmstrike.zhibo.model.response.Gift;

/**
 * Where gifts to show are handed.
 */
public class GiftNotify {
    public interface Notify {
        void add(Gift gift);
    }
}
