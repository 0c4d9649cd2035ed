package com.mobile.fps.cmstrike.zhibo.model.response;

import java.util.List;

/**
 * A tab of the room list and its rooms.
 */
public class RoomType {
    public String title;
    public List<Room> rooms;
}
