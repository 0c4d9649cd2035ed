package com.mobile.fps.cmstrike.zhibo.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * One home tab: its place, title, the web page it shows, or the live rooms (apps) of the room grid.
 */
public class PageItem implements Serializable {
    public int index;
    public String title;
    public String url;
    public List<PageApp> apps;

    /** A live room in the grid. */
    public static class PageApp implements Serializable {
        public int anchorUid;
        public String title;
        public String anchorNickname;
        public String seenum;
        public String thumbnail;
    }
}
