package com.mobile.fps.cmstrike.zhibo.model.response;

/**
 * A gift sent in a room, as the banner shows it.
 */
public class Gift {
    public int giftid;
    public String playername;
    public int giftnum;
    public int effect;
    public String gifticon;
    public String giftname;
    public String iconItem;
    public String nameItem;
    public boolean isToast;

    public Gift() {
    }
}
