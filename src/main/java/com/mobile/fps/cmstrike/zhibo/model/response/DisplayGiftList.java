/*
 * Reply body for the gift catalogue, its gifts under data.
 */
package com.mobile.fps.cmstrike.zhibo.model.response;

import java.util.List;

public class DisplayGiftList {
    public List<DisplayGift> data;
}
