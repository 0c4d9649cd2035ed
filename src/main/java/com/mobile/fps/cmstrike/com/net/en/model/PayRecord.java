/*
 * A plain holder with one string for each payment detail, the same set that AppsFlyer.onPay takes
 * as arguments.
 */
package com.mobile.fps.cmstrike.com.net.en.model;

/**
 * One recorded payment.
 */
public class PayRecord {
    public String price;
    public String svrid;
    public String currency;
    public String paytype;
    public String uid;
    public String gid;
    public String sid;
    public String paytime;
}
