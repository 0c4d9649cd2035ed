/*
 * Logging helpers that each fix a tag and route through i. i writes with Log.d only when the
 * message is not null or empty.
 */
package com.quaveren.cmswat.baseapi.utils;

import android.text.TextUtils;
import android.util.Log;

public class L {

    public static void i(String tag, String msg) {
        // TextUtils.isEmpty is true for both null and "", so such messages are dropped silently.
        if (!TextUtils.isEmpty(msg)) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        // Errors are written at debug level under the given tag, not with Log.e.
        i(tag, msg);
    }

    public static void d(String msg) {
        i("nd_Unity", msg);

    }

    /**
     * fb log
     *
     * @param msg
     */
    public static void fb(String msg) {
        i("nd_fb", msg);
    }

    /**
     * UgameSDK log
     *
     * @param msg
     */
    public static void ug(String msg) {
        i("nd_UgameSDK", msg);
    }

    /**
     * 打印android 与unity 之间交互的奔走
     *
     * @param msg
     */
    public static void a(String msg) {
        i("nd_android_unity", msg);
    }

    public static void u(String url, String params) {
        // The message joins both parts, so url "a" and params "b" give "url:a|||parmasb". The text
        // is never empty, so it is always logged.
        String msg = "url:" + url + "|||parmas" + params;
        i("nd_Unity_url", msg);
    }

    public static void ly(String msg) {
        i("nd_蓝牙操作日志", msg);

    }

    public static void net(String msg)
    {
        i("nd_网络连接日志", msg);
    }

    public static void rg(String msg) {
        i("nd_热更新日志", msg);

    }

    public static void uc(String msg) {
        i("nd_uc_大数据", msg);
    }


    public static void djx(String msg) {
        i("nd_电竞侠", msg);
    }

    public static void send2Unity(String msg) {
        i("nd_send2Unity", msg);
    }

    public static void g(String msg) {
        i("nd_cmswat_google", msg);
    }

    public static void pay(String msg) {
        i("nd_pay", msg);
    }


    /**
     * Follows the same pattern as the helpers above, with its own tag.
     */
    public static void dns(String msg){i("nd_HttpDns",msg);}
}
