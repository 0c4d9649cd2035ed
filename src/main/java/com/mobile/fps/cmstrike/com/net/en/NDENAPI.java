/*
 * Builds and sends signed requests to account, purchase, push and stats endpoints, one static
 * method per endpoint. Most methods build a JSON body with a seconds timestamp and an MD5 digest
 * of chosen fields plus a fixed key string. They post it to a URL made from getApiHead or a string
 * resource, and return the raw response text. The push and app-index calls put their fields in a
 * GET query string instead. Several calls return nothing and drop the reply. The methods shown
 * keep no fields, so calls can come in any order.
 */
package com.mobile.fps.cmstrike.com.net.en;

import android.content.Context;

import com.mobile.fps.cmstrike.com.net.api.NDAPI;
import com.mobile.fps.cmstrike.com.net.api.NDBaseHttpUtils;
import com.mobile.fps.cmstrike.com.utils.NDMD5Utils;
import com.mobile.fps.cmstrike.com.utils.ResUtil;

import org.json.JSONObject;

/**
 * Every method is static and takes the Context as an argument; it is used to read resources and to
 * build the API head, and is passed on to the HTTP helper.
 */
public class NDENAPI extends NDAPI implements NDENConfig {
	/**
	 * 发送获取战绩请求
	 * @throws Exception
	 */
	public static String get_record(Context ctx, String gameid, String serverid, String uid, String flag) throws Exception {
		// The endpoint comes from the string resource API_GET_RECORD rather than from getApiHead,
		// so it is set by resources and not by the shared API prefix.
		String url = ResUtil.getString(ctx, "API_GET_RECORD");
		JSONObject object = new JSONObject();
		// For current clocks System.currentTimeMillis has 13 digits, so the first 10 are whole
		// seconds: 1700000000123 becomes "1700000000". Every timestamp below is made the same way.
		String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		object.put("uid", uid);
		object.put("flag", flag);
		object.put("gameid", gameid);
		object.put("serverid", serverid);
		object.put("timestamp", time);
		// The digest joins gameid, serverid, uid and time with no separators, then the sign salt,
		// and goes under key. The flag value is sent but is not part of the digest.
		object.put("key", NDMD5Utils.MD5(gameid + serverid + uid + time + "YOUR_SIGN_SALT"));
		return NDBaseHttpUtils.Http.post(ctx, url, object.toString());
	}

	public static String http_fast_reg_mcode(Context ctx, String gameid, String mcode)
			throws Exception {
		// Hands the full URL, fixed key, gameid and mcode to ACCOUNT.regist and returns whatever
		// it returns. Note the argument order gameid, mcode, which NDIRAPI's version of this
		// method reverses.
		return ACCOUNT.regist(ctx, getApiHead(ctx) + "login/fast_reg_mcode.php", "YOUR_APP_KEY", gameid, mcode);
	}


	public static String http_game_check_item_canpay(Context ctx, String moUid, String item, String channel) throws Exception {
		String url = getApiHead(ctx) + "cmbox/pay/check_item_canbuy.php";
		JSONObject object = new JSONObject();
		String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		object.put("uid", moUid);
		object.put("sku", item);
		// The channel argument is sent under serverid, and the item is sent as sku.
		object.put("serverid", channel);
		object.put("time", time);
		// This digest uses the item sign key, not the app key. It covers only uid and time, so sku
		// and serverid are not part of it.
		object.put("key", NDMD5Utils.MD5(moUid + time + "YOUR_ITEM_SIGN_KEY"));
		return NDBaseHttpUtils.Http.post(ctx, url, object.toString());
	}

	public static String http_game_map_uid(Context ctx, String suid, String moUid, String userName, String moPid) throws Exception {
		String url = getApiHead(ctx) + "cmbox/user/ltuid_map_csuid.php";
		JSONObject object = new JSONObject();
		String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		// The platform uid goes under uid and the game uid under uid_game. The digest joins both
		// uids and the time with the item sign key, so rolename and serverid (taken from moPid)
		// are not part of it.
		object.put("uid", suid);
		object.put("uid_game", moUid);
		object.put("rolename", userName);
		object.put("serverid", moPid);
		object.put("time", time);
		object.put("key", NDMD5Utils.MD5(suid + moUid + time + "YOUR_ITEM_SIGN_KEY"));
		return NDBaseHttpUtils.Http.post(ctx, url, object.toString());
	}

	public static String http_login(Context ctx, String gameid, String username, String userpass)
			throws Exception {
		// Delegates to ACCOUNT.login with the login URL and fixed key and returns its result
		// unchanged.
		return ACCOUNT.login(ctx, getApiHead(ctx) + "login/login_normal.php", "YOUR_APP_KEY", gameid, username, userpass);
	}

	public static String http_fblogin(Context ctx, String gameid, String fbid, String fbname) throws Exception {
		String url = getApiHead(ctx) + "login/login_fb.php";
		JSONObject object = new JSONObject();
		String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		object.put("fbid", fbid);
		object.put("fbname", fbname);
		object.put("gameid", gameid);
		object.put("timestamp", time);
		// From here on the digest is sent under appkey instead of key. Here it is fbid + gameid +
		// time + app key, so fbname is not part of it.
		object.put("appkey", NDMD5Utils.MD5(fbid + gameid + time + "YOUR_APP_KEY"));
		return NDBaseHttpUtils.Http.post(ctx, url, object.toString());
	}

	public static String http_gglogin(Context ctx, String gameid, String gws)
			throws Exception {
		String url = getApiHead(ctx) + "login/login_google.php";
		JSONObject object = new JSONObject();
		String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		// The gws argument is sent as googleemail and is the first field in the digest.
		object.put("googleemail", gws);
		object.put("gameid", gameid);
		object.put("timestamp", time);
		object.put("appkey", NDMD5Utils.MD5(gws + gameid + time + "YOUR_APP_KEY"));
		return NDBaseHttpUtils.Http.post(ctx, url, object.toString());
	}

	public static String http_register(Context ctx, String gameid, String username, String userpass, String useremail)
			throws Exception {
		String url = getApiHead(ctx) + "login/reg.php";
		JSONObject object = new JSONObject();
		String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		object.put("username", username);
		// The password is placed in the body as given. The digest covers only username, gameid and
		// time.
		object.put("password", userpass);
		object.put("email", useremail);
		object.put("gameid", gameid);
		object.put("timestamp", time);
		object.put("appkey", NDMD5Utils.MD5(username + gameid + time + "YOUR_APP_KEY"));
		return NDBaseHttpUtils.Http.post(ctx, url, object.toString());
	}


	public static String http_forgetpassword(Context ctx, String gameid, String useremail)
			throws Exception {
		// This posts to the same reg.php path as http_register. The body holds only email, gameid
		// and timestamp, and the digest starts with the email.
		String url = getApiHead(ctx) + "login/reg.php";
		JSONObject object = new JSONObject();
		String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		object.put("email", useremail);
		object.put("gameid", gameid);
		object.put("timestamp", time);
		object.put("appkey", NDMD5Utils.MD5(useremail + gameid + time + "YOUR_APP_KEY"));
		return NDBaseHttpUtils.Http.post(ctx, url, object.toString());
	}

	public static String http_changepassword(Context ctx, String gameid, String username, String oldpassword, String newpassword)
			throws Exception {
		String url = getApiHead(ctx) + "login/change_psw.php";
		JSONObject object = new JSONObject();
		String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		object.put("username", username);
		// The old and new passwords go under password and newpassword. Neither is part of the
		// digest, which matches the one used for registration.
		object.put("password", oldpassword);
		object.put("newpassword", newpassword);
		object.put("gameid", gameid);
		object.put("timestamp", time);
		object.put("appkey", NDMD5Utils.MD5(username + gameid + time + "YOUR_APP_KEY"));
		return NDBaseHttpUtils.Http.post(ctx, url, object.toString());
	}

	// 元宝消耗接口
	public static void http_pay(Context ctx, String gameid, String uid, String roleName, String serverid, String packname, String cost
								, String orderid, String failreason, int result) throws Exception {
		// This call reports a purchase result and returns void, so the server's reply is dropped.
		String url = getApiHead(ctx) + "purchase/pur.php";
		JSONObject object = new JSONObject();
		String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		object.put("uid", uid);
		object.put("rolename", roleName);
		object.put("sid", serverid);
		object.put("sku", packname);
		object.put("amount", cost);
		// The channel is fixed at 1 and the currency at USD whatever the caller passes. The state
		// field carries the int result, and failreason is sent as given.
		object.put("channel", 1);
		object.put("currency", "USD");
		object.put("orderid", orderid);
		object.put("failreason", failreason);
		object.put("state", result);
		object.put("gameid", gameid);
		object.put("timestamp", time);
		// The digest order is uid, gameid, cost, orderid, time, key. Cost is hashed as text, so
		// "0.99" and "0.990" give different digests.
		object.put("appkey", NDMD5Utils.MD5(uid + gameid + cost + orderid + time + "YOUR_APP_KEY"));
		NDBaseHttpUtils.Http.post(ctx, url, object.toString());
	}

	// tapjoy金额扣除接口
	public static void http_tapjoyspend(Context ctx, String gameid
			, String uid, int usepoints, int pointsleft) throws Exception {
		String url = getApiHead(ctx) + "tapjoy/spend.php";
		JSONObject object = new JSONObject();
		String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		object.put("uid", uid);
		// The point counts are sent as JSON numbers. Only uid and time go into the digest below.
		object.put("spendpoint", usepoints);
		object.put("pointleft", pointsleft);
		object.put("gameid", gameid);
		object.put("timestamp", time);
		object.put("appkey", NDMD5Utils.MD5(uid + time + "YOUR_APP_KEY"));
		NDBaseHttpUtils.Http.post(ctx, url, object.toString());
	}

	// google支付订单校验接口
	public static void http_devli(Context ctx
			, String gameid
			, String orderid
			, String uid
			, String packname
			, String sku
			, String token
			, String ext1
			, String ext2
			, String ext3
			, String referenceId
	) throws Exception {
		String url = getApiHead(ctx) + "purchase/delivergoods.php";
		JSONObject object = new JSONObject();
		String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		object.put("gameid", gameid);
		object.put("uid", uid);
		object.put("packname", packname);
		object.put("sku", sku);
		object.put("googletoken", token);
		object.put("timestamp", time);
		// The digest begins with orderid, then gameid, uid and time. packname, sku, googletoken,
		// the ext fields and referenceId are sent but not included.
		object.put("appkey", NDMD5Utils.MD5(orderid + gameid + uid + time + "YOUR_APP_KEY"));
		object.put("orderid", orderid);
		object.put("ext1", ext1);
		object.put("ext2", ext2);
		object.put("ext3", ext3);
		object.put("referenceId", referenceId);
		NDBaseHttpUtils.Http.post(ctx, url, object.toString());
	}

	public static String http_fastreg(Context ctx, String gameid)
			throws Exception {
		String url = getApiHead(ctx) + "login/fast_reg.php";
		JSONObject object = new JSONObject();
		String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		object.put("gameid", gameid);
		object.put("timestamp", time);
		// The smallest signed body: only gameid and the timestamp, hashed as gameid + time + key.
		object.put("appkey", NDMD5Utils.MD5(gameid + time + "YOUR_APP_KEY"));
		return NDBaseHttpUtils.Http.post(ctx, url, object.toString());
	}

	public static String http_bindGoogleGame(Context ctx, String gameid, String uid, String email) throws Exception
	{
		String url = getApiHead(ctx) + "login/bind_gg.php";
		JSONObject object = new JSONObject();
		String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		object.put("uid", uid);
		object.put("googleemail", email);
		object.put("gameid", gameid);
		object.put("timestamp", time);
		// The digest is email + time + key, so uid and gameid travel without being part of it.
		object.put("appkey", NDMD5Utils.MD5(email + time + "YOUR_APP_KEY"));
		return NDBaseHttpUtils.Http.post(ctx, url, object.toString());
	}

	public static String http_bindFacebook(Context ctx, String gameid, String uid, String facebookid) throws Exception {
		String url = getApiHead(ctx) + "login/bind_fb.php";
		JSONObject object = new JSONObject();
		String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		object.put("uid", uid);
		object.put("fbid", facebookid);
		object.put("gameid", gameid);
		object.put("timestamp", time);
		// The same pattern as the Google binding: facebookid + time + key, with uid and gameid
		// left out of the digest.
		object.put("appkey", NDMD5Utils.MD5(facebookid + time + "YOUR_APP_KEY"));
		return NDBaseHttpUtils.Http.post(ctx, url, object.toString());
	}

	/**
	 * 发送GCM注册信息
	 * @throws Exception
	 */
	public static void http_gcm_record(Context ctx, String gameId, String uid
			, String regID, String serverId) throws Exception {
		// This digest has no timestamp, so the same gameId, uid and regID always give the same key
		// value.
		String appkey = NDMD5Utils.MD5(gameId + uid +regID + "YOUR_APP_KEY");
		// The fields travel in the query string of a GET. The digest goes under key and device is
		// fixed at 1. The reply is not returned.
		String url = getApiHead(ctx) + "push/record.php?gameid=" + gameId + "&uid=" + uid + "&regid=" + regID + "&key=" + appkey + "&sid=" + serverId + "&device=1";
		NDBaseHttpUtils.Http.get(ctx, url);
	}

	public static void http_gcm_unrecord(Context ctx, String gameId, String uid) throws Exception{
		// This digest covers only gameId and uid, with the same fixed key as the register call
		// above.
		String appkey = NDMD5Utils.MD5(gameId + uid + "YOUR_APP_KEY");
		String url = getApiHead(ctx)+"push/unrecord.php?gameid=" + gameId + "&uid=" + uid + "&key="+ appkey;
		NDBaseHttpUtils.Http.get(ctx, url);
	}

	public static void appindex_record(Context ctx, String host, String game) {
		// This call sends no digest and no timestamp. Host and game are appended to the query
		// string as given, and the reply is dropped.
		String url = getApiHead(ctx) + "appindex/record.php?host=" + host + "&game=" + game;
		NDBaseHttpUtils.Http.get(ctx, url);
	}


}
