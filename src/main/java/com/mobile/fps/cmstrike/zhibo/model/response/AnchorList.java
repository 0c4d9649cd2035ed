/*
 * Reply body for the anchor ranking: the anchors under data.
 */
package com.mobile.fps.cmstrike.zhibo.model.response;

import java.util.List;

public class AnchorList {
    public List<Anchor> data;
}
