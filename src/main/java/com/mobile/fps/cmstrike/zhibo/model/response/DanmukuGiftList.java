package com.mobile.fps.cmstrike.zhibo.model.response;

import java.util.List;

/**
 * A room's recent danmaku and gifts.
 */
public class DanmukuGiftList {
    public List<Danmuku> danmaku;
    public List<Gift> gift;
}
