/*
 * Thin logging wrapper: every method picks a fixed tag and forwards to i, which logs at debug
 * level and drops null or empty messages.
 */
package com.base.nd.util;

import android.text.TextUtils;
import android.util.Log;

public class L {
    public static void i(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.d(tag, msg);
        }
    }

    /**
     * Logs at debug level, like every other method in this class.
     */
    public static void e(String tag, String msg) {
        i(tag, msg);
    }

    public static void d(String msg) {
        i("nd_Unity",msg);
    }

    public static void fb(String msg) {
        i("nd_fb",msg);
    }

    public static void ug(String msg) {
        i("nd_UgameSDK",msg);
    }

    public static void a(String msg) {
        i("nd_android_unity",msg);
    }

    /**
     * The "url:" prefix makes the text non-empty, so this line is logged even when both arguments
     * are empty.
     */
    public static void u(String api, String message) {
        i("nd_Unity_url","url:"+api+"|||parmas"+message);
    }
    public static void ly(String msg) {
        i("nd_蓝牙操作日志",msg);
    }

    public static void net(String msg) {
        i("nd_网络连接日志",msg);
    }

    public static void rg(String msg) {
        i("nd_热更新日志",msg);
    }
    public static void uc(String msg) {
        i("nd_uc_大数据",msg);
    }
    public static void djx(String msg) {
        i("nd_电竞侠",msg);
    }
    public static void send2Unity(String body) {
        i("nd_send2Unity",body);
    }
    public static void g(String message) {
        i("nd_cmswat_google",message);
    }

    public static void pay(String message) {
        i("nd_pay",message);

    }
    public static void dns(String message) {
        i("nd_HttpDns",message);

    }

}
