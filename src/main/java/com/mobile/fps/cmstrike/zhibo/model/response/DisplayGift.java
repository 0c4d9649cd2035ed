package com.mobile.fps.cmstrike.zhibo.model.response;

/**
 * A gift on sale: its price in diamonds or gold (paytype), pictures and the item it grants.
 */
public class DisplayGift {
    public static final int PAY_TYPE_GOLD = 2;
    public int id;
    public String name;
    public long price;
    public int paytype;
    public String icon;
    public String iconItem;
    public String nameItem;
    public int timeItem;
    public int effect;
    public int selectNum;
    public String playname;
}
