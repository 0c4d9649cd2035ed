package com.mobile.fps.cmstrike.zhibo.model.response;

import java.util.List;

/**
 * The home screen's tabs.
 */
public class Page {
    public List<PageItem> data;
}
