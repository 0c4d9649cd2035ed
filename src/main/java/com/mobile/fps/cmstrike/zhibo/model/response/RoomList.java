/*
 * Reply body for the room list: one RoomType per tab.
 */
package com.mobile.fps.cmstrike.zhibo.model.response;

import java.util.List;

public class RoomList {
    public List<RoomType> data;
}
