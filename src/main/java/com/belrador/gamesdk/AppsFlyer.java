/*
 * Passes the logged-in account id to AppsFlyer as its customer user id. It logs each payment as an
 * af_purchase event, with price and currency under AppsFlyer's revenue and currency keys and the
 * other payment fields under their own names.
 */
package com.belrador.gamesdk;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * Attribution reports: the account and purchases.
 */
public class AppsFlyer {

    public static void setAccountId(String id) {
        AppsFlyerLib.getInstance().setCustomerUserId(id);
    }

    public static void onPay(Activity act, String price, String svrid, String currency, String paytype, String uid,
                             String gid, String sid, String paytime) {
        Map<String, Object> values = new HashMap<>();
        values.put("af_revenue", price);
        values.put("af_currency", currency);
        values.put("serverid", svrid);
        values.put("paytype", paytype);
        values.put("uid", uid);
        values.put("gid", gid);
        values.put("sid", sid);
        values.put("paytime", paytime);
        AppsFlyerLib.getInstance().logEvent(act, "af_purchase", values);
    }
}
