/*
 * Static client for the account, payment and device endpoints, built on NDAPI and NDBaseHttpUtils.
 * init must run first (APP.onCreate calls it): it sets API_HEAD and derives API_HEAD_ACCOUNT.
 * Login, register, pay and delivery calls put API_HEAD_ACCOUNT before their relative paths; the
 * device, temporary-order and record calls use API_HEAD directly. Most calls that build a JSON
 * body add a ten-digit timestamp and an MD5 signature over selected fields plus one of the key
 * strings, then post the body as text.
 */
package com.base.nd.util;

import android.content.Context;

import com.mobile.fps.cmstrike.com.net.api.NDAPI;
import com.mobile.fps.cmstrike.com.net.api.NDBaseHttpUtils;
import com.mobile.fps.cmstrike.com.utils.NDMD5Utils;

import org.json.JSONObject;

public class CommonAPI extends NDAPI {

    // 获取支付渠道参数的url
    public static String ABE_PAY_URL = "http://test.pay.example/utils/dataRechage";

    /**
     * Null until init runs; after that every URL built here starts with it.
     */
    public static String API_HEAD;
    /**
     * Empty until init sets it to API_HEAD + "account/"; calls made earlier use bare relative
     * paths.
     */
    public static String API_HEAD_ACCOUNT = "";
    public static String url_login = "login/login_normal.php";
    public static String url_fast_reg_mcode = "login/fast_reg_mcode.php";
    public static String url_pay = "purchase/pur.php";
    /**
     * Appended to the signed strings of Pay and deliverGoods, and passed to the login and register
     * calls.
     */
    public static String secretkey = "YOUR_SECRET_KEY";
    /**
     * Signing key for getDeviceExit and get_record.
     */
    public static String secretkeyCmswat = "YOUR_DEVICE_SECRET";
    public static int GAME_ID;
    public static String SECRET_KEY;
    public static String url_devli = "purchase/delivergoods.php";
    // 获取设备是否激活url
    public static String url_get_device_exits = "cmbox/device/getDeviceActivate.php";
    public static String url_get_temple_orderid = "cmbox/pay/getTempOrder.php";

    // 获取充值记录
    public static String url_get_record = "cmbox/pay/getPayDetailInfo.php";


    public static String getAbePayParams(Context context, String channelID,
                                         String amount, String unit, String ext, String tdsourcetag) {
        // Values are concatenated into the query string as given; none is URL-encoded here.
        String url = ABE_PAY_URL + "?" + "channelID=" + channelID
                + "&amount=" + amount + "&unit=" + unit + "&ext=" + ext + "&tdsourcetag=" + tdsourcetag;
        return httpGet(context, url);
    }


    public static void init(String api_head, String secret_key, int game_id) {
        API_HEAD = api_head;
        SECRET_KEY = secret_key;
        GAME_ID = game_id;
        API_HEAD_ACCOUNT = API_HEAD + "account/";
    }

    public static String getFastLogin(Context context, String un, String psw,
                                      String imei) throws Exception {
        String url = API_HEAD_ACCOUNT + url_login;
        return ACCOUNT.login(context, url, secretkey, un, psw, imei);


    }

    public static String getFastRegister(Context context, String phone, String code) throws Exception {
        // The code is passed before the phone, the reverse of this method's own parameter order.
        return NDAPI.ACCOUNT.regist(context, API_HEAD_ACCOUNT + url_fast_reg_mcode, secretkey, code, phone);
    }

    public static String getTempOrder(Context context, String packagename, String channelid, String sdkuserid, String playerid,
                                      String serverid, String productid, String ext, String regist) throws Exception {
        String url = API_HEAD + url_get_temple_orderid;
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("packagename", packagename);
        jsonObject.put("channelid", channelid);
        jsonObject.put("sdkuserid", sdkuserid);
        jsonObject.put("playerid", playerid);
        jsonObject.put("serverid", serverid);
        jsonObject.put("productid", productid);
        jsonObject.put("ext", ext);
        jsonObject.put("device", "1");
        jsonObject.put("regist", regist);

        return httpPost(context, url, jsonObject.toString());
    }


    public static void Pay(Context context, String uid, String rolename, String sid, String sku,
                           String amount, String orderid, String failreason, int state) throws Exception {
        JSONObject jsonObject = new JSONObject();
        // Keeps the first ten digits of the millisecond clock, which are Unix seconds while the
        // clock value has 13 digits: 1700000000123 gives "1700000000".
        String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        jsonObject.put("uid", uid);
        jsonObject.put("rolename", rolename);
        jsonObject.put("sid", sid);
        jsonObject.put("sku", sku);
        jsonObject.put("amount", amount);
        jsonObject.put("channel", 1);
        jsonObject.put("currency", "USD");
        jsonObject.put("orderid", orderid);
        jsonObject.put("failreason", failreason);
        jsonObject.put("state", state);
        jsonObject.put("gameid", GAME_ID);
        jsonObject.put("timestamp", timestamp);
        // MD5 of uid, GAME_ID, amount, orderid, timestamp and secretkey joined with no separator;
        // the receiver must build the same string in the same order.
        jsonObject.put("appkey", NDMD5Utils.MD5(uid + GAME_ID + amount + orderid + timestamp + secretkey));

        // The reply is discarded; only an exception reaches the caller.
        httpPost(context, API_HEAD_ACCOUNT + url_pay, jsonObject.toString());
    }


    public static void deliverGoods(Context context, String orderid, String uid, String packname,
                                    String sku, String googletoken, String ext1, String ext2,
                                    String ext3,String referenceId) throws Exception {
        JSONObject jsonObject = new JSONObject();
        String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        jsonObject.put("gameid", GAME_ID);
        jsonObject.put("uid", uid);
        jsonObject.put("packname", packname);
        jsonObject.put("sku", sku);
        jsonObject.put("googletoken", googletoken);
        jsonObject.put("timestamp", timestamp);
        // Signature order differs from Pay's: orderid, GAME_ID, uid, timestamp, then secretkey.
        jsonObject.put("appkey", NDMD5Utils.MD5(orderid + GAME_ID + uid + timestamp + secretkey));
        jsonObject.put("orderid", orderid);
        jsonObject.put("ext1", ext1);
        jsonObject.put("ext2", ext2);
        jsonObject.put("ext3", ext3);
        jsonObject.put("referenceId", referenceId);
        // Logs the full request body, including the purchase token, under the "nd_Unity" tag.
        com.quaveren.cmswat.baseapi.utils.L.d(jsonObject.toString());
        String result = httpPost(context, API_HEAD_ACCOUNT + url_devli, jsonObject.toString());
        com.quaveren.cmswat.baseapi.utils.L.d("dev result = " + result);
    }


    public static String httpPost(Context context, String url, String message) {
        return NDBaseHttpUtils.Http.post(context, url, message);
    }


    public static String httpPostJson(Context context, String url, String message) {
        return NDBaseHttpUtils.Http.postJson(context, url, message);
    }

    public static String httpGet(Context context, String url) {
        return NDBaseHttpUtils.Http.get(context, url);
    }


    public static String getDeviceExit(Context context, String device) throws Exception {
        JSONObject jsonObject = new JSONObject();
        String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        jsonObject.put("time", timestamp);
        // Only the timestamp and the key are signed; the device value is outside the signature.
        jsonObject.put("appkey", NDMD5Utils.MD5(timestamp + secretkeyCmswat));
        jsonObject.put("device", device);
        return NDBaseHttpUtils.Http.post(context, API_HEAD + url_get_device_exits, jsonObject.toString());
    }

    public static String get_record(Context context, String gameId, String serverId, String uid, String flag) throws Exception {
        JSONObject jsonObject = new JSONObject();
        String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        jsonObject.put("uid", uid);
        jsonObject.put("flag", flag);
        jsonObject.put("gameid", gameId);
        jsonObject.put("serverid", serverId);
        jsonObject.put("timestamp", timestamp);
        // This body carries the signature under "key" rather than "appkey", over gameId, serverId,
        // uid and timestamp in that order.
        jsonObject.put("key", NDMD5Utils.MD5(gameId + serverId + uid + timestamp + secretkeyCmswat));
        return NDBaseHttpUtils.Http.post(context, API_HEAD + url_get_record, jsonObject.toString());

    }

}
