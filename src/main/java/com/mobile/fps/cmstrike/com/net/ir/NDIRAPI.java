/*
 * Sends account, store-product, order and public-key requests, reading some endpoints from string
 * resources and others from getApiHead. Login and fast registration go through ACCOUNT and order
 * creation through Pay, and each returns its result. The product and key calls build a JSON body,
 * post it and return the response text.
 */
package com.mobile.fps.cmstrike.com.net.ir;

import android.content.Context;
import android.util.Log;

import com.mobile.fps.cmstrike.com.net.api.NDAPI;
import com.mobile.fps.cmstrike.com.net.api.NDBaseHttpUtils;
import com.mobile.fps.cmstrike.com.utils.NDMD5Utils;
import com.mobile.fps.cmstrike.com.utils.ResUtil;
import com.mobile.fps.cmstrike.com.utils.SystemUtil;

import org.json.JSONObject;

public class NDIRAPI extends NDAPI implements NDIRConfig {

	public static String http_fast_reg_mcode(Context ctx, String mcode, String gameid) throws Exception {
		// This takes mcode before gameid, the reverse of NDENAPI.http_fast_reg_mcode, yet still
		// passes gameid then mcode to ACCOUNT.regist.
		return ACCOUNT.regist(ctx, getApiHead(ctx) + "login/fast_reg_mcode.php", "YOUR_APP_KEY", gameid, mcode);
	}

	public static String http_login(Context ctx, String gameid, String username, String userpass)
			throws Exception {
		return ACCOUNT.login(ctx, getApiHead(ctx) + "login/login_normal.php", "YOUR_APP_KEY", gameid, username, userpass);
	}

	/**
	 * 获取商品信息
	 * @throws Exception
	 */
	public static String getProduct(Context ctx, String orderId, String purchaseState
										  , String developerPayload, String productId
										  , String signature, String purchaseToken) throws Exception {
		String url = ResUtil.getString(ctx, "API_GET_PRODUCT_BAZAAR");
		JSONObject object  = new JSONObject();
		// The purchase fields are forwarded exactly as received, along with the app's package name
		// and the channel id from SystemUtil. No timestamp or digest is added here.
		object.put("packagename", ctx.getPackageName());
		object.put("channelid", SystemUtil.getChannelid(ctx));
		object.put("orderId", orderId);
		object.put("purchaseState", purchaseState);
		object.put("developerPayload", developerPayload);
		object.put("productId", productId);
		object.put("signature", signature);
		object.put("purchaseToken", purchaseToken);
		return NDBaseHttpUtils.Http.post(ctx, url, object.toString());
	}

	/**
	 * 下单
	 */
	public static String getTempOrder(Context ctx, String productCode, String amount
										, String serverId, String roleName, String propId) throws Exception{
		String url = ResUtil.getString(ctx, "API_GET_ORDER_TEMP");
		// Only the URL lookup happens here; the request itself is built inside Pay.getTempOrder
		// from the remaining arguments.
		return Pay.getTempOrder(ctx, url, productCode, amount, serverId, roleName, propId);
	}

	/**
	 * 获取RSA公钥
	 */
	public static String getRSA(Context ctx) throws Exception{
		String url = ResUtil.getString(ctx, "API_GET_RSA");
		JSONObject object = new JSONObject();
		String time = String.valueOf(System.currentTimeMillis())
				.substring(0, 10);
		object.put("time", time);
		// The request is signed with only the seconds timestamp plus the sign salt, sent under
		// appkey.
		object.put("appkey", NDMD5Utils.MD5(time+"YOUR_SIGN_SALT"));

		String rsa = NDBaseHttpUtils.Http.post(ctx, url, object.toString());
		// The response is written to the debug log under tag unity before it is returned.
		Log.d("unity", rsa);
		return rsa;
	}
}
